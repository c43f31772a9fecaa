/*
 * Drives the account tab of a Robolectric MainActivity against the stub server of
 * StubServerTestBase. It covers login, registration by activation code, password recovery, profile
 * editing, password change, the order list and logout. Before each test, openAccountTab selects
 * tab 3. The helpers type into fields by id, and login clicks the login button and then waits for
 * the progress bar to be hidden. Results are read from the visible views, from ClientService's
 * stored login state, and from the server's own record of member 1.
 */
package org.bravitro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import org.bravitro.app.api.ClientService;
import org.bravitro.app.view.EditActivity;
import org.bravitro.app.view.ForgetActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountFragmentTest extends StubServerTestBase {
    private MainActivity main;
    private View account;

    @Before
    public void openAccountTab() {
        // Built anew before every test; tab 3 is the account tab that all these tests use.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        account = tab(main, 3);
    }

    private static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    private void login(String email, String password) throws Exception {
        type(account, R.id.edtUsername, email);
        type(account, R.id.edtPassword, password);
        account.findViewById(R.id.btnLogin).performClick();
        // The hidden progress bar marks the end of the login request, so callers can read the
        // outcome as soon as this returns.
        waitFor(() -> account.findViewById(R.id.progressBar).getVisibility() == View.INVISIBLE);
    }

    private boolean memberShown() {
        return account.findViewById(R.id.memberLayout).getVisibility() == View.VISIBLE;
    }

    @Test
    public void loginRefusesAWrongPasswordAndShowsTheMember() throws Exception {
        // what OkHttp logs, where a release build must not write the password
        StringBuilder log = new StringBuilder();
        // Collects every message of the OkHttp client logger so that the last assertion can check
        // the password never reached the log.
        Logger.getLogger("okhttp3.OkHttpClient").addHandler(new StreamHandler() {
            @Override
            public synchronized void publish(LogRecord record) {
                log.append(record.getMessage());
            }
        });
        // A wrong password shows the refusal text and keeps the member layout hidden.
        login("ali@example.com", "wrong");
        assertEquals("نام کاربری یا رمز عبور نادرست است", text(account, R.id.txtMessage));
        assertFalse(memberShown());

        login("ali@example.com", "secret1");
        assertTrue(memberShown());
        assertEquals("علی رضایی", text(account, R.id.txtName));
        ClientService clientService = new ClientService(main);
        // After a good login, the stored id key is 1 for this member and the login status is set.
        assertEquals(1, (int) clientService.getIdKey());
        assertTrue(clientService.getIsLogin());
        assertFalse(log.toString().contains("secret1"));
    }

    @Test
    public void registerTakesTheCodeTheServerSentAndRefusesAnother() throws Exception {
        account.findViewById(R.id.btnShowRegister).performClick();
        type(account, R.id.edtRegMobile, "09125550000");
        account.findViewById(R.id.btnSendCode).performClick();
        // Any message means the code request has been answered.
        waitFor(() -> !text(account, R.id.txtMessage).isEmpty());

        // A wrong code shows the refusal text and keeps the registration form hidden.
        type(account, R.id.edtCode, "00000");
        account.findViewById(R.id.btnCheckCode).performClick();
        waitFor(() -> text(account, R.id.txtMessage).equals("کد فعال‌سازی درست نیست"));
        assertEquals(View.GONE, account.findViewById(R.id.formLayout).getVisibility());

        // The correct code is read from the stub server, which keeps the code it sent for that
        // mobile number.
        type(account, R.id.edtCode, server.activationCode("09125550000"));
        account.findViewById(R.id.btnCheckCode).performClick();
        waitFor(() -> account.findViewById(R.id.formLayout).getVisibility() == View.VISIBLE);
        type(account, R.id.edtRegName, "مینا");
        type(account, R.id.edtRegFamily, "کاظمی");
        type(account, R.id.edtRegEmail, "mina@example.com");
        type(account, R.id.edtRegPassword, "mina-pass");
        account.findViewById(R.id.btnRegister).performClick();
        // A successful registration returns to the login layout with the new email already filled
        // in.
        waitFor(() -> account.findViewById(R.id.loginLayout).getVisibility() == View.VISIBLE);
        assertEquals("mina@example.com", text(account, R.id.edtUsername));

        // The new account logs in with the password chosen at registration and shows its full
        // name.
        login("mina@example.com", "mina-pass");
        assertEquals("مینا کاظمی", text(account, R.id.txtName));
    }

    @Test
    public void forgottenPasswordAnswersAKnownAndAnUnknownEmail() throws Exception {
        account.findViewById(R.id.btnForget).performClick();
        // The forget button starts ForgetActivity, which is then built from that same intent.
        Intent intent = nextStartedActivity();
        assertEquals(ForgetActivity.class.getName(), intent.getComponent().getClassName());
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class, intent).setup().get();

        type(forget.getWindow().getDecorView(), R.id.edtEmail, "nobody@example.com");
        forget.findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> !text(forget, R.id.txtResult).isEmpty());
        assertEquals("کاربری با این ایمیل ثبت نشده است", text(forget, R.id.txtResult));
        // An unknown email is answered with a not-registered text and leaves the confirm button
        // enabled.
        assertTrue(forget.findViewById(R.id.btnConfirm).isEnabled());

        type(forget.getWindow().getDecorView(), R.id.edtEmail, "ali@example.com");
        forget.findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> text(forget, R.id.txtResult).equals("رمز عبور به ایمیل شما فرستاده شد"));

        // with the server gone the request fails, and can be sent again
        server.stop();
        type(forget.getWindow().getDecorView(), R.id.edtEmail, "sara@example.com");
        forget.findViewById(R.id.btnConfirm).performClick();
        // The button coming back enabled marks the end of the failed request; the text then asks
        // the user to try again.
        waitFor(() -> forget.findViewById(R.id.btnConfirm).isEnabled());
        assertEquals("درخواست فرستاده نشد، دوباره تلاش کنید", text(forget, R.id.txtResult));
    }

    /**
     * The toast count is read before the click, so waiting for a higher count ignores older
     * toasts; the latest toast must then be the success text.
     */
    private static void save(EditActivity edit) throws Exception {
        int toasts = ShadowToast.shownToastCount();
        edit.findViewById(R.id.btnUpdate).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("تغییرات با موفقیت ثبت شد", ShadowToast.getTextOfLatestToast());
    }

    private void assertPlaceStored(int province, int city) {
        // Reads what the server stored for member 1, not what the screen shows.
        assertEquals(province, server.member(1).get("mbrStateId").getAsInt());
        assertEquals(city, server.member(1).get("mbrCityId").getAsInt());
    }

    @Test
    public void editedProfileIsSaved() throws Exception {
        login("ali@example.com", "secret1");
        account.findViewById(R.id.btnEdit).performClick();
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, nextStartedActivity()).setup().get();
        Spinner province = edit.findViewById(R.id.spinner_state);
        Spinner city = edit.findViewById(R.id.spinner_city);
        // A city list with more than one entry means the cities have arrived, so the selected
        // items can be checked.
        waitFor(() -> city.getCount() > 1);
        assertEquals("علی", text(edit, R.id.edtName));
        assertEquals("ali@example.com", text(edit, R.id.txtEmail));
        assertEquals("تهران", province.getSelectedItem());
        assertEquals("شمیرانات", city.getSelectedItem());

        type(edit.getWindow().getDecorView(), R.id.edtName, "رضا");
        save(edit);
        // Province 1 and city 2 are the member's stored place, saved unchanged together with the
        // new name.
        assertPlaceStored(1, 2);

        // Another province lists only its own cities, and its first is taken until another is picked
        province.setSelection(2);
        waitFor(() -> "اصفهان".equals(city.getSelectedItem()));
        assertEquals(2, city.getCount());
        save(edit);
        // Province 2 is saved with its first city, 3. Selecting position 1 then stores its second
        // city, 4.
        assertPlaceStored(2, 3);
        city.setSelection(1);
        save(edit);
        assertPlaceStored(2, 4);

        // Logging out and in again reloads the member, and the name now shows the saved first
        // name.
        account.findViewById(R.id.btnLogout).performClick();
        login("ali@example.com", "secret1");
        assertEquals("رضا رضایی", text(account, R.id.txtName));
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() throws Exception {
        login("ali@example.com", "secret1");
        account.findViewById(R.id.btnChange).performClick();
        // Runs the main looper's pending work so the dialog fragment is added and its view exists.
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("CHANGE_DIALOG_FRAGMENT")).getView();
        type(dialog, R.id.edtPassword, "secret2");
        type(dialog, R.id.edtConfirm, "secret3");
        dialog.findViewById(R.id.btnOk).performClick();
        // No wait is needed: the mismatch is reported at once, and the progress bar stays
        // invisible.
        assertEquals("رمز عبور و تکرار آن یکسان نیست", text(dialog, R.id.txtMessage));
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.progressBar).getVisibility());

        type(dialog, R.id.edtConfirm, "secret2");
        dialog.findViewById(R.id.btnOk).performClick();
        waitFor(() -> text(dialog, R.id.txtMessage).equals("تغییرات با موفقیت ثبت شد"));

        account.findViewById(R.id.btnLogout).performClick();
        login("ali@example.com", "secret1");
        // After the change the old password no longer logs in, and only the new one does.
        assertFalse(memberShown());
        login("ali@example.com", "secret2");
        assertTrue(memberShown());
    }

    @Test
    public void myOrdersListsTheMembersOrders() throws Exception {
        login("ali@example.com", "secret1");
        account.findViewById(R.id.btnOrders).performClick();
        RecyclerView orders = account.findViewById(R.id.recyclerOrders);
        waitFor(() -> hasItems(orders));
        // The member has one order. Its amount is shown with grouping separators and a trailing
        // space.
        assertEquals(1, orders.getAdapter().getItemCount());
        View order = item(orders, 0);
        assertEquals("1001", text(order, R.id.txtOrderNo));
        assertEquals("1,270,000 ریال ", text(order, R.id.txtAmount));
        assertEquals("ارسال شده", text(order, R.id.txtStatus));
    }

    @Test
    public void logoutBringsBackTheLoginForm() throws Exception {
        login("ali@example.com", "secret1");
        account.findViewById(R.id.btnLogout).performClick();
        // Checked without waiting, so logout takes effect at once, both on screen and in
        // ClientService.
        assertFalse(memberShown());
        assertEquals(View.VISIBLE, account.findViewById(R.id.loginLayout).getVisibility());
        assertFalse(new ClientService(main).getIsLogin());
    }
}
