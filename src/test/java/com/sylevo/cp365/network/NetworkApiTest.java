package com.sylevo.cp365.network;

import static org.junit.Assert.assertEquals;

import com.sylevo.cp365.caibodata.SSOUnionLoginData;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkApiTest {

    @Test
    public void ssoLoginCreatesThenFindsTheAccount() throws Exception {
        BackendServer server = BackendServer.start(URI.create(ServerConfig.BASE_URL).getPort());
        try {
            // blockingFirst waits on this thread for the first emitted result.
            SSOUnionLoginData first = NetworkApi.ssoUnionLogin("3", "qq-open-1", "t1").blockingFirst();
            SSOUnionLoginData again = NetworkApi.ssoUnionLogin("3", "qq-open-1", "t2").blockingFirst();
            assertEquals("1", first.login_status);
            assertEquals("0", again.login_status);
            assertEquals(first.userId, again.userId);
        } finally {
            server.stop();
        }
    }
}
