// Stand-in for OtpTextView of the OtpView library (com.github.aabhasr1:OtpView, served only from
// JitPack, which this build can't reach): one number box for a 4-digit code; getOtp() gives what
// was typed, setOTP() fills it.
package in.aabhasjindal.otptextview;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

public class OtpTextView extends FrameLayout {
    private final EditText otpBox;

    public OtpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        otpBox = new EditText(context);
        otpBox.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length is fixed at 4 here; the real view takes it from its layout attributes.
        otpBox.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        otpBox.setEms(4);
        addView(otpBox);
    }

    public String getOtp() {
        return otpBox.getText().toString();
    }

    public void setOTP(String otp) {
        otpBox.setText(otp);
    }
}
