/*
 * Checks that the custom text controls load the font asset their fontFamily attribute names,
 * whether they are inflated from a layout or built from an AttributeSet made in the test. It also
 * checks that the text fields set their horizontal alignment from the script of their text when
 * the language setting is Arabic. Each font check compares a control with a freshly built one of
 * the same class that got no attribute, so a different typeface shows that the asset was loaded.
 */
package com.pelmeLin.CustomControls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelmeLin.R;
import com.pelmeLin.Utility.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Custom controls inflated from a layout or built from attributes load the font asset named by fontFamily. */
@RunWith(RobolectricTestRunner.class)
public class CustomControlsFontTest {

    /**
     * A plain activity, created and resumed, is the context for inflating and building every
     * control in this test instance.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void labelAndButtonTakeTheFontOfTheirAttribute() {
        ViewGroup root = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.activity_offline, null);
        // Relies on the first child of the activity_offline layout being a UILabel with a
        // fontFamily attribute.
        UILabel label = (UILabel) root.getChildAt(0);
        UIButton button = root.findViewById(R.id.textViewViewTryAgain);

        assertNotEquals(new UILabel(activity).getTypeface(), label.getTypeface());
        assertNotEquals(new UIButton(activity).getTypeface(), button.getTypeface());
    }

    @Test
    public void textFieldsFromAnAttributeSetTakeTheFontAndAlignLatinTextToTheEndInArabic() {
        // The "Lang" preference is written before the fields are built, so they are created under
        // the Arabic setting.
        new Session(activity).setPrefValue("Lang", "ar");
        AttributeSet font = Robolectric.buildAttributeSet().addAttribute(R.attr.fontFamily, "OpenSans_Regular.ttf").build();
        EditText[] fields = {new UITextField(activity, font), new UIPureTextField(activity, font)};

        for (EditText field : fields) {
            assertNotEquals(new EditText(activity).getTypeface(), field.getTypeface());
            field.setText("Milk");
            // The mask keeps only the start/end horizontal bits, so vertical gravity does not
            // affect the comparison; Latin text is expected at END.
            assertEquals(Gravity.END, field.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
            field.setText("\u062d\u0644\u064a\u0628");
            assertEquals(Gravity.START, field.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        }
    }

    @Test
    public void aMissingFontAssetKeepsTheTypeface() {
        View root = LayoutInflater.from(activity).inflate(R.layout.activity_offline, null);
        UILabel label = (UILabel) ((ViewGroup) root).getChildAt(0);
        Typeface loaded = label.getTypeface();

        // setCustomFont is expected to return false for an asset that does not exist and to leave
        // the typeface it already loaded in place.
        assertFalse(label.setCustomFont(activity, "fonts/missing.ttf"));
        assertSame(loaded, label.getTypeface());
    }
}
