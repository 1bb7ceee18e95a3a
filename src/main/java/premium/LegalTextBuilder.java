package premium;

import android.content.Context;
import android.text.Html;

import free.vpn.unblock.proxy.securevpn.R;

/**
 * The subscription's legal text, with the link to the privacy policy.
 */
public class LegalTextBuilder {
    private final Context context;

    public LegalTextBuilder(Context context) {
        this.context = context;
    }

    public CharSequence build() {
        // FROM_HTML_MODE_LEGACY needs API 24; the URL fills the legal text's placeholder.
        return Html.fromHtml(context.getString(R.string.subscription_legal_text,
                context.getString(R.string.privacy_policy_url)), Html.FROM_HTML_MODE_LEGACY);
    }
}
