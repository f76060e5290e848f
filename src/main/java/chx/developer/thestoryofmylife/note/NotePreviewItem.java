/*
 * Data for one preview row (date label, styled text, emotion drawable id), read directly by
 * NotePreviewAdapter.
 */
package chx.developer.thestoryofmylife.note;

import android.text.Spannable;

public class NotePreviewItem {
	
	public String dateText;
	public Spannable previewText;
	public int emotionResource;
	
	public NotePreviewItem(String date, Spannable text, int resource){
		this.dateText = date;
		this.previewText = text;
		this.emotionResource = resource;
	}
	
	/**
	 * Leaves both text fields null and the resource id 0.
	 */
	public NotePreviewItem(){
		
	}
}
