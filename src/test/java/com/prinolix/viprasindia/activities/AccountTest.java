/*
 * Robolectric tests of the registration, login, forgot-password and change-password screens. Each
 * test calls splash(), fills fields directly, and clicks either through the handler or the real
 * button. It then waits for the screen to finish before checking which activity was started and
 * what Configuration holds. The validation steps are walked in the order each screen checks them,
 * one field at a time.
 */
package com.prinolix.viprasindia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.prinolix.viprasindia.R;
import com.prinolix.viprasindia.igap.DBClass;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ShopTestBase {

    /**
     * String.valueOf turns a missing error into "null", so a failed check shows up as an assertion
     * mismatch instead of an exception.
     */
    static String error(EditText field) {
        return String.valueOf(field.getError());
    }

    /**
     * A name with no row gives "" through getSingleValue.
     */
    static String config(String name) {
        return DBClass.getSingleValue("SELECT CValue FROM Configuration WHERE CName = '" + name + "'");
    }

    @Test
    public void registerChecksFieldsInOrderThenStoresTheCustomerAndRoutesByFrom() {
        splash();
        RegisterActivity register = open(RegisterActivity.class, new Intent().putExtra("From", "Checkout"));
        register.btnRegistrationClick(null);
        assertEquals("Please enter name", error(register.etxtName));
        register.etxtName.setText("Asha Patel");
        // The short mobile number is set early so that, once the email is filled, the mobile check
        // is the next one to fail.
        register.etxtMobile.setText("98765");
        register.btnRegistrationClick(null);
        assertEquals("Please enter valid Email address", error(register.etxtEmail));
        register.etxtEmail.setText("asha@example.com");
        register.btnRegistrationClick(null);
        assertEquals("Please enter valid 10 digit mobile no", error(register.etxtMobile));
        register.etxtMobile.setText("9876543210");
        register.btnRegistrationClick(null);
        assertEquals("Please enter password", error(register.etxtPassword));
        register.etxtPassword.setText("secret");
        // The confirmation differs only in letter case, yet the test expects a mismatch.
        register.etxtConfirm.setText("secreT");
        register.btnRegistrationClick(null);
        assertEquals(" Password does not match", error(register.etxtConfirm));

        // Opening login from here must carry "From" over unchanged.
        register.findViewById(R.id.btnLogin).performClick();
        assertEquals("Checkout", started(register, LoginActivity.class).getStringExtra("From"));

        register.etxtConfirm.setText("secret");
        register.findViewById(R.id.btnRegister).performClick();
        // The server answer arrives later, so the test waits for finish() before checking the
        // started screen and the stored values.
        waitFor(register::isFinishing);
        started(register, CheckoutActivity.class);
        assertEquals("Asha Patel", config("name"));
        assertEquals("9876543210", config("mobileno"));
        assertEquals("asha@example.com", config("email"));
        // The id is kept to show that the refused registration below leaves the stored customer
        // alone.
        String id = config("id");

        RegisterActivity again = open(RegisterActivity.class, new Intent().putExtra("From", "Main"));
        again.etxtName.setText("Ravi");
        again.etxtEmail.setText("ravi@example.com");
        again.etxtMobile.setText("9876543210");
        again.etxtPassword.setText("x");
        again.etxtConfirm.setText("x");
        again.btnRegistrationClick(null);
        // This reuses the first registration's mobile number, which the test expects to be
        // refused.
        toast("this mobile no already exists...");
        assertFalse(again.isFinishing());
        assertEquals(id, config("id"));

        // A new number succeeds, and "From" set to "Main" routes to MainActivity.
        again.etxtMobile.setText("9123456780");
        again.btnRegistrationClick(null);
        waitFor(again::isFinishing);
        started(again, MainActivity.class);
        assertEquals("Ravi", config("name"));
    }

    @Test
    public void loginChecksFieldsStoresTheCustomerAndReturnsWhereFromSays() {
        splash();
        register("9876543210", "secret");
        String id = config("id");
        // Configuration is cleared so the login below must refill it; after the wrong password it
        // is still empty.
        DBClass.execNonQuery("DELETE FROM Configuration");

        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("From", "Checkout"));
        login.etxtMobile.setText("98765");
        login.btnLoginClick(null);
        assertEquals("Please enter valid 10 digit mobile no", error(login.etxtMobile));
        login.etxtMobile.setText("9876543210");
        login.btnLoginClick(null);
        assertEquals("Please enter password", error(login.etxtPassword));
        login.etxtPassword.setText("wrong");
        // Clicking the real button checks that the layout wires it to btnLoginClick.
        login.findViewById(R.id.btnLogin).performClick();
        toast("Mobile no or password is wrong...");
        assertEquals("", config("id"));

        login.etxtPassword.setText("secret");
        login.btnLoginClick(null);
        waitFor(login::isFinishing);
        started(login, CheckoutActivity.class);
        // Login returns the same id that registration stored.
        assertEquals(id, config("id"));
        assertEquals("Asha Patel", config("name"));
        assertEquals("9876543210", config("mobileno"));
        assertEquals("asha@example.com", config("email"));

        LoginActivity fromMain = open(LoginActivity.class, new Intent().putExtra("From", "Main"));
        fromMain.etxtMobile.setText("9876543210");
        fromMain.etxtPassword.setText("secret");
        fromMain.btnLoginClick(null);
        waitFor(fromMain::isFinishing);
        started(fromMain, MainActivity.class);
        // The register link passes on the "Main" origin.
        fromMain.findViewById(R.id.btnRegister).performClick();
        assertEquals("Main", started(fromMain, RegisterActivity.class).getStringExtra("From"));
    }

    @Test
    public void forgotPasswordLinkOpensItsScreen() {
        splash();
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("From", "Main"));
        login.findViewById(R.id.btnForgotPassword).performClick();
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, started(login, ForgotPasswordActivity.class));
        assertTrue(shows(forgot, forgot.getString(R.string.forgot_password_text)));
    }

    @Test
    public void changePasswordChecksFieldsAndClosesOnlyWhenTheOldOneMatches() {
        splash();
        register("9876543210", "secret");
        ChangePasswordActivity change = open(ChangePasswordActivity.class);
        change.btnChangeClick(null);
        assertEquals("Please enter old password", error(change.etxtOldPassword));
        // A wrong old password is set here so that, once the new passwords match, the update is
        // refused.
        change.etxtOldPassword.setText("wrong");
        change.btnChangeClick(null);
        assertEquals("Please enter password", error(change.etxtPassword));
        change.etxtPassword.setText("newpass");
        change.btnChangeClick(null);
        assertEquals(" Password does not match", error(change.etxtConfirm));
        change.etxtConfirm.setText("newpass");
        change.findViewById(R.id.btnChange).performClick();
        toast("Failed to update. Old password not matched...");
        // A refused change keeps the screen open.
        assertFalse(change.isFinishing());

        change.etxtOldPassword.setText("secret");
        change.btnChangeClick(null);
        waitFor(change::isFinishing);
        // The latest toast is read directly to confirm the success message once the screen closes.
        assertEquals("Your password updated...", ShadowToast.getTextOfLatestToast());
    }
}
