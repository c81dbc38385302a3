package com.sylevo.cp365.network;

import android.app.Application;

import com.sylevo.cp365.caibodata.FastLoginData;
import com.sylevo.cp365.caibodata.SSOUnionLoginData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URI;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkApiTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        ServerConfig.init(RuntimeEnvironment.getApplication());
        server = BackendServer.start(URI.create(ServerConfig.BASE_URL).getPort());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void smsCodeSignsInNewPhoneWithoutNickname() {
        assertEquals("0000", NetworkApi.getVerifyCode("13912345678").blockingFirst().getStatus());
        FastLoginData data = NetworkApi.fastLogin("13912345678", server.smsCode("13912345678")).blockingFirst();
        assertEquals("0", data.code);
        assertNotNull(data.accesstoken);
        assertEquals("", data.userInfo.nick_name);
        assertEquals("13912345678", data.userInfo.mobile);
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        NetworkApi.getVerifyCode("13800000001").blockingFirst();
        String wrong = server.smsCode("13800000001").equals("000000") ? "111111" : "000000";
        FastLoginData data = NetworkApi.fastLogin("13800000001", wrong).blockingFirst();
        assertNotEquals("0", data.code);
        assertNotNull(data.msg);
    }

    @Test
    public void passwordLogin() {
        assertEquals("Lina", NetworkApi.login("13800000001", "lina2024").blockingFirst().userInfo.nick_name);
        assertNotEquals("0", NetworkApi.login("lina", "wrong").blockingFirst().code);
    }

    @Test
    public void ssoLoginCreatesThenFindsTheAccount() {
        SSOUnionLoginData first = NetworkApi.ssoUnionLogin("3", "qq-open-1", "t1").blockingFirst();
        SSOUnionLoginData again = NetworkApi.ssoUnionLogin("3", "qq-open-1", "t2").blockingFirst();
        assertEquals("1", first.login_status);
        assertEquals("0", again.login_status);
        assertEquals(first.userId, again.userId);
    }
}
