/*
 * Lists each emoticon image beside its text code, taken from the map given to the constructor. The
 * images and codes are copied into two lists from the map's values() and keySet() and are paired
 * by index, which relies on the map iterating both views in the same order. getView fills a row
 * from both lists at the same position and reuses row views through a holder kept in the view's
 * tag.
 */
package chx.developer.thestoryofmylife.emotions;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import chx.developer.thestoryofmylife.R;

import java.util.ArrayList;
import java.util.HashMap;

public class EmotionsTextAdapter extends ArrayAdapter<Integer> {

    Activity _context;
    ArrayList<Integer> _emotionResource;
    ArrayList<String> _emotionText;

    public EmotionsTextAdapter(Activity context, HashMap<String, Integer> emotionHashmap) {
        // The parent adapter gets its own list of the values, and that list sets the row count.
        super(context, R.layout.single_emotion_text, new ArrayList<Integer>(emotionHashmap.values()));

        _context = context;
        _emotionResource = new ArrayList<>(emotionHashmap.values());
        _emotionText = new ArrayList<>(emotionHashmap.keySet());
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewHolderItem viewHolder;

        if (view == null) {
            LayoutInflater layoutInflater = _context.getLayoutInflater();
            view = layoutInflater.inflate(R.layout.single_emotion_text, null, true);

            viewHolder = new ViewHolderItem();

            viewHolder.imageView = (ImageView) view.findViewById(R.id.iconEmotion);
            viewHolder.textView = (TextView) view.findViewById(R.id.iconEmotion_text);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) view.getTag();
        }

        // If a position is out of range, the error is logged and the row keeps whatever it showed
        // before.
        try {
            int emotionResource = _emotionResource.get(position);
            String emotionText = _emotionText.get(position);

            viewHolder.imageView.setImageResource(emotionResource);
            viewHolder.textView.setText(emotionText);
        } catch (IndexOutOfBoundsException e) {
            Log.e("Emotions Text Manager", "Can't get emotion's information");
        }
        return view;
    }

    /**
     * Caches the row's icon and text views so recycled rows skip findViewById.
     */
    static class ViewHolderItem {
        ImageView imageView;
        TextView textView;
    }
}
