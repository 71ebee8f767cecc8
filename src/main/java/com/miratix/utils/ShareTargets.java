/*
 * Builds the share targets for one message: the text and link are percent-encoded, inserted into
 * view URLs for SMS, two messaging apps, a web sharer and email, and each URL becomes a
 * ShareOption only if some installed activity can open it. The options list keeps that fixed order
 * with unresolvable targets dropped, and open later launches a chosen URL through the same view
 * intent and resolution check.
 */
package com.miratix.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.eujackpot.R;

class ShareTargets {
    /**
     * Filled only by the constructor, and left empty if no target resolves on the device.
     */
    ArrayList<ShareOption> options = new ArrayList<>();
    private Context context;

    ShareTargets(Context context, String text, String url) {
        this.context = context;
        // generate all share option URLs
        try {
            // URLEncoder form-encodes spaces as '+', so they are rewritten to %20 here, e.g. "hi
            // there" becomes "hi%20there"; the link below keeps '+' for spaces.
            text = URLEncoder.encode(text, "utf-8").replace("+", "%20");
        } catch (Exception e) {
            // If encoding fails, the exception is only printed and the raw string is used
            // unchanged.
            e.printStackTrace();
        }
        try {
            url = URLEncoder.encode(url, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The app id from resources is appended unencoded to both links that carry it.
        String fbAppId = context.getString(R.string.FB_APP_ID);
        String shareViaSMS = "sms://?body=" + text;
        String shareViaWhatsApp = "whatsapp://send?text=" + text;
        // The only target that carries both the link and the text.
        String shareViaFacebook = "http://www.facebook.com/sharer/sharer.php?u=" + url + "&quote=" + text + "&app_id=" + fbAppId;
        String shareViaMessenger = "fb-messenger://share/?link=" + url + "&app_id=" + fbAppId;
        String shareViaMail = "mailto:?body=" + text;

        // Each check queries the package manager, so the options reflect apps installed when this
        // object is built.
        if (canResolve(shareViaSMS)) {
            options.add(new ShareOption("sms", context.getString(R.string.share_via_sms), shareViaSMS, R.drawable.ic_glyph_regular_comment, -1, ContextCompat.getColor(context, R.color.shareSMS), false));
        }
        if (canResolve(shareViaWhatsApp)) {
            options.add(new ShareOption("whatsapp", context.getString(R.string.share_via_whatsapp), shareViaWhatsApp, R.drawable.ic_glyph_brands_whatsapp, -1, ContextCompat.getColor(context, R.color.shareWhatsApp), false));
        }
        if (canResolve(shareViaFacebook)) {
            options.add(new ShareOption("facebook", context.getString(R.string.share_via_facebook), shareViaFacebook, R.drawable.ic_glyph_brands_facebook_f, -1, ContextCompat.getColor(context, R.color.shareFacebook), true));
        }
        if (canResolve(shareViaMessenger)) {
            options.add(new ShareOption("messenger", context.getString(R.string.share_via_messenger), shareViaMessenger, R.drawable.ic_glyph_brands_facebook_messenger, -1, ContextCompat.getColor(context, R.color.shareMessenger), false));
        }
        if (canResolve(shareViaMail)) {
            options.add(new ShareOption("email", context.getString(R.string.share_via_email), shareViaMail, R.drawable.ic_glyph_regular_envelope, -1, ContextCompat.getColor(context, R.color.shareEmail), false));
        }
    }

    private Intent buildIntent(String url) {
        Uri uriUrl = Uri.parse(url);
        return new Intent(Intent.ACTION_VIEW, uriUrl);
    }

    private Boolean canResolve(String url) {
        // True when at least one activity matches ACTION_VIEW on the parsed URI.
        List activities = context.getPackageManager().queryIntentActivities(buildIntent(url), 0);
        return activities.size() > 0;
    }

    void open(String url) {
        // An unresolvable URL is ignored silently, so startActivity is never reached without a
        // handler.
        if (canResolve(url)) {
            context.startActivity(buildIntent(url));
        }
    }
}
