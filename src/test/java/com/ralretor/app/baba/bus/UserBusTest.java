package com.ralretor.app.baba.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.stub.server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserBusTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loginKeepsTheUserInTheLocalDatabase() {
        ClientHttpResult result = UserBus.login(context, "13800000001", "123456", 0, "", "");

        assertTrue(result.getMessage(), result.isSuccess());
        UserBo stored = UserBus.findDefaultUserBo(context);
        assertEquals(((UserBo) result.getBo()).appUserId, stored.appUserId);
        assertEquals("13800000001", stored.mobile);
        assertEquals("123456", stored.password);
    }

    @Test
    public void aWrongPasswordIsRefusedAndNothingIsStored() {
        ClientHttpResult result = UserBus.login(context, "13800000001", "wrong", 0, "", "");

        assertFalse(result.isSuccess());
        assertNull(UserBus.findDefaultUserBo(context));
    }

    @Test
    public void aRegisteredUserCanLogIn() {
        String mobile = "13900000009";
        assertTrue(OtherBus.sendCheckCode(context, mobile, OtherBus.CheckCodeType.REGISTER, "", "").isSuccess());

        assertTrue(UserBus.register(context, mobile, StubServer.lastCode(mobile), "abc123").isSuccess());
        assertTrue(UserBus.login(context, mobile, "abc123", 0, "", "").isSuccess());
        assertEquals(mobile, UserBus.findDefaultUserBo(context).mobile);
    }
}
