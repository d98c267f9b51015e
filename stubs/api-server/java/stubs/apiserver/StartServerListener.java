// Starts the stand-in for the app's API server (the real one can't be had) before the tests run.
// Written for the tests and the app's start harness; surefire registers it as a JUnit listener.
package stubs.apiserver;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StartServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        ApiServer.start();
    }
}
