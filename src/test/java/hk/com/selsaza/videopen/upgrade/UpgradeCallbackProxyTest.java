/*
 * Sends three calls through UpgradeCallbackProxy, which wraps an UpgradeCallbackStub whose
 * overrides record each call as text. The test then checks that onError, onFinish and onCheck
 * arrive in order with their integer and string arguments unchanged, which exercises the path a
 * callback in another process takes.
 */
package hk.com.selsaza.videopen.upgrade;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A callback in another process: the proxy's transactions reach UpgradeCallbackStub intact. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCallbackProxyTest {

    @Test
    public void callsReachTheStubWithTheirArguments() throws Exception {
        List<String> calls = new ArrayList<>();
        UpgradeCallbackStub stub = new UpgradeCallbackStub() {
            @Override
            public void onError(int error) {
                calls.add("error " + error);
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }

            @Override
            public void onCheck(int code, String message) {
                calls.add("check " + code + " " + message);
            }
        };
        // The stub is given to the proxy directly as its remote end, so each call goes through the
        // proxy's transaction and the stub's handling in one process.
        UpgradeCallback proxy = new UpgradeCallbackProxy(stub);
        proxy.onError(3);
        proxy.onFinish();
        proxy.onCheck(0, "http://127.0.0.1/a.apk");
        // Comparing a single list checks both the order and the arguments, including the string
        // passed to onCheck.
        assertEquals(Arrays.asList("error 3", "finish", "check 0 http://127.0.0.1/a.apk"), calls);
    }
}
