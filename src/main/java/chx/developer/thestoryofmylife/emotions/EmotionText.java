/*
 * Turns emoticon codes wrapped in asterisks inside a string into inline images. A singleton,
 * created on the first getIns call, holds the map from codes to drawables. getSmiledText scans the
 * text for '*' and tries each code at that spot, ignoring case. On a match it decodes and scales
 * the drawable, lays an ImageSpan over the code's characters, and resumes after the code. The
 * characters themselves stay in the text; only spans are added.
 */
package chx.developer.thestoryofmylife.emotions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import chx.developer.thestoryofmylife.R;
import chx.developer.utility.UtilBitmap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EmotionText {

    private static EmotionText instance;
    private HashMap<String, Integer> emoticons = new HashMap<>();

    /**
     * Every code starts and ends with '*' and has no '*' inside, which the scan relies on: it only
     * tries codes at a '*', and at any spot at most one code can match.
     */
    private EmotionText() {
        emoticons.put("*X-|*", R.drawable.e_angry);
        emoticons.put("*=.=*", R.drawable.e_annoyed);
        emoticons.put("*XD*", R.drawable.e_biggrin);
        emoticons.put("*:D*", R.drawable.e_biggrin_eye);
        emoticons.put("*:'>*", R.drawable.e_blushing);
        emoticons.put("*:-O*", R.drawable.e_confused);
        emoticons.put("*:-PP*", R.drawable.e_crazy);
        emoticons.put("*:((*", R.drawable.e_cry);
        emoticons.put("*:((o*", R.drawable.e_cry_scream);
        emoticons.put("*:DD*", R.drawable.e_excited);
        emoticons.put("*X-((*", R.drawable.e_fierce);
        emoticons.put("*XP*", R.drawable.e_hungry);
        emoticons.put("*:-((*", R.drawable.e_hurt);
        emoticons.put("*:X*", R.drawable.e_kiss);
        emoticons.put("*:))*", R.drawable.e_laugh);
        emoticons.put("*::X*", R.drawable.e_lovestruck);
        emoticons.put("*=-*", R.drawable.e_raisedeyebrow);
        emoticons.put("*:(*", R.drawable.e_sad);
        emoticons.put("*:)*", R.drawable.e_smile);
        emoticons.put("*:|*", R.drawable.e_straightface);
        emoticons.put("*oo*", R.drawable.e_surprised);
        emoticons.put("*ooo*", R.drawable.e_takenaback);
        emoticons.put("*X-P*", R.drawable.e_tease);
        emoticons.put("*:o?*", R.drawable.e_think);
        emoticons.put("*:<(*", R.drawable.e_tired);
        emoticons.put("*:-P*", R.drawable.e_tongue);
        emoticons.put("*:oo*", R.drawable.e_unbelievable);
        emoticons.put("*:<*", R.drawable.e_uncomfortable);
    }

    public static EmotionText getIns() {
        if (instance == null) {
            instance = new EmotionText();
        }
        return instance;
    }

    public HashMap<String, Integer> getEmotionsTextHashMap() {
        return emoticons;
    }

    @SuppressLint("DefaultLocale")
    public static Spannable getSmiledText(Activity context, String text, int imgSize) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        if (getIns().getEmotionsTextHashMap().size() > 0) {
            for (int index = 0; index < builder.length(); index++) {

                if (builder.charAt(index) == '*') {

                    for (Map.Entry<String, Integer> entry : getIns().getEmotionsTextHashMap().entrySet()) {

                        int length = entry.getKey().length();

                        // Skips codes longer than the remaining text, so subSequence never runs
                        // past the end.
                        if (index + length <= builder.length()) {

                            String sTemp = builder.subSequence(
                                    index, index + length).toString();

                            // Upper-casing both sides with a fixed Locale.US lets "*xd*" match
                            // "*XD*", the same way on every device locale.
                            if (sTemp.toUpperCase(Locale.US).equals(entry.getKey().toUpperCase(Locale.US))) {

                                // Each match decodes the resource again, so repeated codes each
                                // cost a new decode and a new bitmap.
                                Bitmap origin = BitmapFactory.decodeResource(context.getResources(), entry.getValue());
                                Bitmap resizedBitmap = UtilBitmap.getResizedBitmap(origin, imgSize, imgSize);

                                ImageSpan imgSpan = new ImageSpan(context, resizedBitmap);

                                // With SPAN_EXCLUSIVE_EXCLUSIVE, text typed right at either edge
                                // of the code is not drawn as part of the image.
                                builder.setSpan(imgSpan, index,
                                        index + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                // Moves index to the code's closing '*' so the loop's increment
                                // resumes just after it: "*XD*" at 0 has length 4, so index
                                // becomes 3 and then 4. The break stops trying other codes at this
                                // spot.
                                index += (length - 1);
                                break;
                            }
                        }
                    }
                }
            }
            return builder;

        } else {
            return builder;
        }
    }
}
