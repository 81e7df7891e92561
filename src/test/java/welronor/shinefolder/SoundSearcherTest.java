/*
 * Checks SoundSearcher.matchString(text, query). A Hangul initial consonant in the query matches
 * any syllable that starts with it, and ㄲ is kept apart from ㄱ. Any other character matches only
 * itself, the query's parts must appear in order, and a full syllable never matches a bare
 * consonant.
 */
package welronor.shinefolder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundSearcherTest {
    @Test
    public void initialConsonantMatchesEverySyllableThatStartsWithIt() {
        assertTrue(SoundSearcher.matchString("김", "ㄱ"));
        assertTrue(SoundSearcher.matchString("홍길동", "ㄱㄷ"));
        assertTrue(SoundSearcher.matchString("홍길동", "길ㄷ"));
        assertFalse(SoundSearcher.matchString("김", "ㄲ"));
        assertTrue(SoundSearcher.matchString("꽃", "ㄲ"));
        assertFalse(SoundSearcher.matchString("홍길동", "ㄷㄱ"));
    }

    @Test
    public void otherCharactersMatchOnlyThemselves() {
        assertTrue(SoundSearcher.matchString("홍길동01012345678", "1234"));
        assertTrue(SoundSearcher.matchString("홍길동", "길동"));
        assertFalse(SoundSearcher.matchString("홍길동", "길도"));
        assertFalse(SoundSearcher.matchString("ㄱ", "가"));
        assertFalse(SoundSearcher.matchString("홍", "홍길동"));
    }
}
