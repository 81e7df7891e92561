package welronor.shinefolder;

/**
 * Korean search: a lone initial consonant (ㄱ, ㄲ, ㄴ ... ㅎ) in the search text matches any Hangul
 * syllable that starts with it; every other character matches only itself.
 */
class SoundSearcher {
	private static final char HANGUL_BEGIN = 0xAC00; // 가
	private static final char HANGUL_END = 0xD7A3; // 힣
	// 중성 21 x 종성 28 글자마다 초성이 바뀐다
	private static final int INITIAL_STEP = 21 * 28;
	private static final String INITIALS = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";

	/**
	 * True when search occurs anywhere in value.
	 */
	public static boolean matchString(String value, String search) {
		for (int start = 0; start + search.length() <= value.length(); start++) {
			int i = 0;
			while (i < search.length() && matchChar(value.charAt(start + i), search.charAt(i))) {
				i++;
			}
			if (i == search.length()) return true;
		}
		return false;
	}

	private static boolean matchChar(char valueChar, char searchChar) {
		int initial = INITIALS.indexOf(searchChar);
		if (initial != -1 && valueChar >= HANGUL_BEGIN && valueChar <= HANGUL_END) {
			return (valueChar - HANGUL_BEGIN) / INITIAL_STEP == initial;
		}
		return valueChar == searchChar;
	}
}
