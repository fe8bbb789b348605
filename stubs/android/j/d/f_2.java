/*
 * Stands in for the outside class j.d.f_2 (an obfuscated library TextWatcher that no registry
 * serves): a TextWatcher whose users override only afterTextChanged.
 */
package j.d;

import android.text.Editable;
import android.text.TextWatcher;

public class f_2 implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
