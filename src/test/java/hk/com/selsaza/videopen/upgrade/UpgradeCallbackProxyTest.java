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
            public void onProgress(int progress) {
                calls.add("progress " + progress);
            }

            @Override
            public void onComplete() {
                calls.add("complete");
            }

            @Override
            public void onFailure(int code, String errString) {
                calls.add("failure " + code + " " + errString);
            }
        };
        UpgradeCallback proxy = new UpgradeCallbackProxy(stub);
        proxy.onProgress(3);
        proxy.onComplete();
        proxy.onFailure(0, "http://127.0.0.1/a.apk");
        assertEquals(Arrays.asList("progress 3", "complete", "failure 0 http://127.0.0.1/a.apk"), calls);
    }
}
