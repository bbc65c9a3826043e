/*
 * Checks Validator's rules on a plain Robolectric activity. Each check returns a boolean and, on a
 * refusal, shows an alert whose text Screen.dialog reads. Typed mobile numbers are trimmed and
 * given the prefix, while stored numbers must already carry it. Blank fields are refused. Emails
 * and passwords must follow set form and length rules.
 */
package com.ellevik.tuktuk;

import android.app.Activity;
import android.widget.EditText;

import com.ellevik.tuktuk.utilities.Validator;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ValidatorTest extends AppTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own activity.
     */
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

    private EditText field(String text) {
        EditText field = new EditText(screen);
        field.setText(text);
        return field;
    }

    /** Asserts a refusal and that its alert says the message. */
    private void refused(boolean valid, String message) {
        assertFalse(valid);
        // Screen.dialog reads the latest dialog that is still showing, and its text doubles as the
        // failure message.
        assertTrue(Screen.dialog(), Screen.dialog().contains(message));
    }

    @Test
    public void typedNumbersGetThePrefixAndNeedNineOrTenDigits() {
        // The value is trimmed to nine digits and passes; ten digits with a leading 0 also pass,
        // while eight or eleven digits are refused with the prefix shown in front of the typed
        // number.
        assertTrue(Validator.validateMobileNumber(screen, field(" 771234567 ")));
        assertTrue(Validator.validateMobileNumber(screen, field("0771234567")));
        refused(Validator.validateMobileNumber(screen, field("77123456")), "+9477123456 is not a valid mobile number.");
        refused(Validator.validateMobileNumber(screen, field("07712345678")), "+9407712345678 is not a valid");
    }

    @Test
    public void storedNumbersMustAlreadyHaveThePrefix() {
        assertTrue(Validator.validateMobileNumber(screen, "+94771234567"));
        // A stored number without the prefix is refused, and the message shows it exactly as
        // given, with no prefix added.
        refused(Validator.validateMobileNumber(screen, "771234567"), "771234567 is not a valid mobile number.");
        assertFalse(Screen.dialog().contains("+94"));
    }

    @Test
    public void whitespaceOnlyIsEmpty() {
        // isEmpty returns true when trimmed text is left and false for blank input, so " a "
        // passes.
        assertTrue(Validator.isEmpty(screen, field(" a ")));
        EditText blank = field("   ");
        refused(Validator.isEmpty(screen, blank), "This is a required field.");
        // A refusal also sets the field's own error to the same text.
        assertEquals("This is a required field.", blank.getError().toString());
        // A third argument replaces the default message.
        refused(Validator.isEmpty(screen, field(" "), "Enter your destination"), "Enter your destination");
    }

    @Test
    public void emailsTakeHyphensOnlyBeforeTheAtAndTwoLetterEndings() {
        // A hyphen is accepted before the @, but one in the domain is refused, and so is an ending
        // of one letter.
        assertTrue(Validator.isValidEmail(screen, field("ann.lee-x@mail.example.lk")));
        refused(Validator.isValidEmail(screen, field("ann@my-mail.lk")), "Invalid email address.");
        assertFalse(Validator.isValidEmail(screen, field("ann@mail.l")));
    }

    @Test
    public void passwordsAreFiveToSixteenUntrimmedAndMustMatch() {
        // " abc " counts as five characters because the spaces are kept, so it reaches the
        // minimum.
        assertTrue(Validator.isValidPassword(screen, field(" abc "), field(" abc ")));
        assertTrue(Validator.isValidPassword(screen, field("abcdefghijklmnop"), field("abcdefghijklmnop")));
        refused(Validator.isValidPassword(screen, field("abcd"), field("abcd")),
                "Password must be at least 5 to 16 characters.");
        // Seventeen characters go past the limit of sixteen that the line above accepts.
        assertFalse(Validator.isValidPassword(screen, field("abcdefghijklmnopq"), field("abcdefghijklmnopq")));
        refused(Validator.isValidPassword(screen, field("abcde"), field("abcdf")), "Passwords do not match.");
    }
}
