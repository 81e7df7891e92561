// The start of the phone stand-in: runs the app under Robolectric and reads one command a line
// from standard input (see Phone and the README).
package phone;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneStart {
    public static void main(String[] args) {
        // Robolectric's own notes go to standard error; the person sees standard output.
        java.io.PrintStream err = System.err;
        System.setErr(new java.io.PrintStream(java.io.OutputStream.nullOutputStream()));
        Result result = new JUnitCore().run(PhoneStart.class);
        for (org.junit.runner.notification.Failure f : result.getFailures()) err.println(f.getTrace());
        // Robolectric leaves a thread running, so the run ends here.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Phone phone = new Phone();
        System.out.print(phone.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            if (line.trim().isEmpty()) continue;
            System.out.println("> " + line.trim());
            try {
                System.out.print(phone.exec(line));
            } catch (RuntimeException e) {
                System.out.println("could not: " + e);
            }
            System.out.flush();
        }
    }
}
