package com.caltaria.sss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.caltaria.sss.Activity.ForgotPasswordActivity;
import com.caltaria.sss.Activity.LoginActivity;
import com.caltaria.sss.Activity.MainActivity;
import com.caltaria.sss.Helper.SharedHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SignInTest extends AppUnderTest {

    @Test
    public void signingInStoresTheSessionThatMyProfileShows() {
        MainActivity main = startApp();
        assertEquals("1", SharedHelper.getKey(main, "id"));
        assertEquals(36, SharedHelper.getKey(main, "access_token").length());
        tab(main, R.id.navigation_profile);
        View profile = main.findViewById(R.id.container);
        assertEquals("Asha Verma", text(profile, R.id.name_txt));
        assertEquals("asha@example.com", text(profile, R.id.email));
        assertEquals("9876543210", text(profile, R.id.mobile));
    }

    @Test
    public void aWrongPasswordShowsTheBackendsMessageAndStoresNothing() {
        LoginActivity login = signIn(EMAIL, "wrong");
        assertEquals("Error: Invalid email or password", dialogText());
        assertEquals("", SharedHelper.getKey(login, "access_token"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void withoutASessionTheMainScreenOpensSignIn() {
        Robolectric.buildActivity(MainActivity.class).setup();
        next(LoginActivity.class);
    }

    @Test
    public void forgotPasswordOpensItsScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgot_password).performClick();
        next(ForgotPasswordActivity.class);
    }
}
