/*
 * Edits one diary note, identified by the integer "id" extra. It loads the note's text, mood index
 * and attached images through NotesDbAdapter, and lets the user type, insert emoticon codes, step
 * through mood images, and attach or delete photos. The images live in three parallel lists that
 * point at ImageHelper's static lists, so a later visit reuses them instead of reloading them from
 * the database. Text and mood are saved by the Save button, by autosave while typing, or on exit
 * through exitNote. exitNote compares the editor with the stored row and then leaves, saves, or
 * asks the user. Camera and gallery results come back through onActivityResult into addImage, and
 * adding images is disabled once ImageHelper reports MAX_IMAGE.
 */
package chx.developer.thestoryofmylife.layout;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import chx.developer.thestoryofmylife.R;
import chx.developer.thestoryofmylife.data.MySharedPreference;
import chx.developer.thestoryofmylife.data.Settings;
import chx.developer.thestoryofmylife.emotions.EmotionManager;
import chx.developer.thestoryofmylife.emotions.EmotionText;
import chx.developer.thestoryofmylife.emotions.EmotionsTextAdapter;
import chx.developer.thestoryofmylife.image.ImageAdapter;
import chx.developer.thestoryofmylife.image.ImageHelper;
import chx.developer.thestoryofmylife.image.ImageViewer;
import chx.developer.thestoryofmylife.note.NotesDbAdapter;
import chx.developer.thestoryofmylife.note.NotesManager;
import chx.developer.thestoryofmylife.utility.UtilActivity;
import chx.developer.thestoryofmylife.utility.UtilFile;
import chx.developer.thestoryofmylife.utility.UtilLog;
import chx.developer.thestoryofmylife.utility.UtilTime;
import chx.developer.utility.UtilBitmap;
import chx.developer.view.HorizontalView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

@SuppressLint("NewApi")
public class WriteActivity extends BaseActivity{
	/**
	 * Markers over the back, picture and file buttons. Each is shown on tap and hidden again when
	 * the dialog it led to is cancelled; red2 is also hidden on resume and on a successful picture
	 * result. redX is visible while the picture button is disabled.
	 */
	ImageView red1,red2,red3,redX;
	ImageView backButton;
	ImageView viewButton;
	ImageView buttonCamera;
	ImageView emotionImg;
	ImageView emo_backButton;
	ImageView emo_nextButton;
	ImageView img_expand;
	EditText diaryText;
	/**
	 * Text length at the last autosave. An edit that leaves the text shorter than this triggers a
	 * save.
	 */
	private int countPreChar;
	/**
	 * Autosave multiplier: a save fires once the text is longer than countSave times the
	 * chars-per-save setting.
	 */
	private int countSave = 1;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int PICK_FROM_CAMERA = 1;
    private static final int PICK_FROM_FILE = 2;
    /**
     * File path resolved from mImageCaptureUri for the latest picture result.
     */
    private String imagePath;
    /**
     * Note key from the launching intent. It also feeds UtilTime for the date and weekday shown,
     * and prefixes camera file names.
     */
    private int noteID;
    /**
     * Index into EmotionManager.EmotionsList for the mood image shown. The arrow buttons keep it
     * between 0 and length-1.
     */
    private int emoID;
    private Button buttonShow;
    /**
     * Parallel lists: index i in each holds the thumbnail, the full-size bitmap and the file path
     * of the same image. fetch replaces all three with ImageHelper's lists.
     */
    private ArrayList<Bitmap> imgList = new  ArrayList<Bitmap>();
    private ArrayList<Bitmap> imgList_big = new  ArrayList<Bitmap>();
    private ArrayList<String> imgPathList = new  ArrayList<String>();
    private ImageAdapter imageAdapter;
	/**
	 * File Uri handed to the camera as EXTRA_OUTPUT, or the Uri returned by the gallery. The
	 * instance-state callbacks keep it across recreation.
	 */
	private Uri mImageCaptureUri;
	private TextView tv_img_help;
	/**
	 * Shared by checkEqual and fetch; each closes it after reading.
	 */
	private Cursor cursor;
	/**
	 * Picture-source dialog, built on the first tap of the picture button and reused afterwards.
	 */
	private AlertDialog dialogChoosePic;
	private ImageViewer imageViewer = new  ImageViewer();
	/**
	 * Read once in onCreate; the text watcher uses this copy rather than reading the preference
	 * again.
	 */
	private boolean AUTOSAVE;
	/**
	 * Full-size decode width and thumbnail size, both derived from the screen in onCreate.
	 */
	private int imgSize;
	private int imgThumbnailSize;
	/**
	 * Position of the last tapped thumbnail, or -1 until one is tapped. deleteImg uses it to
	 * choose the image to remove.
	 */
	private int imgSelectedIndex = -1;
	private HorizontalView listView_emotion;
	private HorizontalView listView_image;
	/**
	 * Whether the emoticon strip is visible; toggled by the show/hide button.
	 */
	private boolean showEmo = true;
	
	private NotesDbAdapter notesAdapter;
	/**
	 * Id of the single context-menu item offered on the expanded image.
	 */
	private final int DELETE_ID = 0; 
	/**
	 * Rebuilt on every call to deleteImg.
	 */
	private DialogInterface.OnClickListener onClickDeleteConfirmListener;
	
	
	/**
	 * True when external storage was mounted during onCreate; only then does the picture dialog
	 * offer the camera.
	 */
	private boolean hasSDCard = false;
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_write_diary);
		// resize image
		Display display = getWindowManager().getDefaultDisplay(); 
		Point size = new Point();
		// On HONEYCOMB_MR2 and older, the deprecated getWidth and getHeight fill the point; newer
		// releases use getSize.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2){
			size = new Point(display.getWidth(), display.getHeight());
		}
		else{
			display.getSize(size);
		}
		
		// Full images decode to the screen width minus 40 pixels, and thumbnails to a thirteenth
		// of the height. A 720x1280 screen gives 680 and 98, since 1280/13 rounds down.
		imgSize = size.x - 40;
		imgThumbnailSize = size.y/13;
		
		
		AUTOSAVE = shared.getBoolean(MySharedPreference.KEY_AUTOSAVE, Settings.AUTOSAVE);
		
		// Opened here and closed in onDestroy; every NotesManager call in this activity goes
		// through this adapter.
		notesAdapter = new NotesDbAdapter(this);
		notesAdapter.open();
	
    	// Without an "id" extra the key is 0; the activity only shows a toast and carries on with
    	// note 0.
    	noteID = getIntent().getIntExtra("id", 0);
    	if(noteID == 0) Toast.makeText(this, "Date error", Toast.LENGTH_LONG).show();
    	
    	// pick up weekday name 
		String weekday = UtilTime.getWeekday(noteID);
        //Set date and day name to free space on activity bar    
        try{	                    
            // A failure while formatting the date is logged and leaves the day view as laid out.
            // The weekday view below has no such guard.
            TextView timeDisplay = (TextView) findViewById(R.id.view_day);                
            timeDisplay.setText(UtilTime.convertToString(noteID));                 
        }catch(Exception e){
        	Log.e("Write Diary, draw tiem", e.toString());
        }
        TextView weekDayDisplay = (TextView) findViewById(R.id.write_weekDay);
        weekDayDisplay.setText(weekday);
                
        red1 = (ImageView) findViewById(R.id.write_red1);
        red2 = (ImageView) findViewById(R.id.write_red2);
        red3 = (ImageView) findViewById(R.id.write_red3);
        redX = (ImageView) findViewById(R.id.write_redX);
                
        backButton = (ImageView) findViewById(R.id.write_iconback);
        viewButton = (ImageView) findViewById(R.id.iconfile);
        buttonCamera = (ImageView) findViewById(R.id.iconpicture);
        emotionImg = (ImageView) findViewById(R.id.write_emotion);
        emo_backButton = (ImageView)findViewById(R.id.write_button_left);
        emo_nextButton = (ImageView)findViewById(R.id.write_button_right);
        
        img_expand = (ImageView) findViewById(R.id.write_expanded_image);
        
        listView_emotion = (HorizontalView) findViewById(R.id.list_horizontal);
        listView_image = (HorizontalView) findViewById(R.id.write_listImage);
        
        // All of these clicks go to onClickListener, which switches on the view id.
        backButton.setOnClickListener(onClickListener);
        viewButton.setOnClickListener(onClickListener);
        buttonCamera.setOnClickListener(onClickListener);
        emo_backButton.setOnClickListener(onClickListener);
        emo_nextButton.setOnClickListener(onClickListener);
                
        tv_img_help = (TextView)findViewById(R.id.write_img_help);
        buttonShow = (Button) findViewById(R.id.write_show);
        buttonShow.setOnClickListener(onClickListener);
        // The strip starts visible, so the label offers to hide it, matching showEmo's initial
        // true.
        buttonShow.setText(" Hide emoticons ");
        
        Button buttonSave = (Button) findViewById(R.id.write_save);
        buttonSave.setOnClickListener(onClickListener);
        
        
        try{	                    
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }catch(Exception e){
        	UtilLog.e(getClass().getName(), "Exception is caught when hiding the keyboard."+e.toString());
        }
        
        diaryText = (EditText) findViewById(R.id.diary);
        // Seeds the autosave counters from the editor's current length.
        if(AUTOSAVE){
        	countPreChar = diaryText.getText().length();
        	resetCountSave();
        }
        
        // fetch must run before initList, because initList builds the ImageAdapter over imgList,
        // which fetch points at ImageHelper's list and fills.
        fetch(noteID);
        initList();
        
        // Adding the watcher after fetch keeps the loaded text from being converted or autosaved
        // as if it had been typed.
        convertEmotionText();
        
        final ScrollView s = (ScrollView) findViewById(R.id.write_scroll);
        // Any touch on the scroll area hides the keyboard and then goes to the scroll view itself,
        // so scrolling still works.
        s.setOnTouchListener(new View.OnTouchListener(){
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				UtilActivity.hideKeyboard(WriteActivity.this);
				return s.onTouchEvent(event);
			}
        });
        
        
        // check image limit
        if(ImageHelper.getSize() >= Settings.MAX_IMAGE){
         	// A note that already holds the maximum number of images starts with the picture
         	// button disabled.
         	enableCamera(false);
		}
        if(shared.getBoolean(MySharedPreference.KEY_AUTOSAVE, Settings.AUTOSAVE)){
        	// With autosave on, the Save button is hidden, since saving happens while typing and
        	// on exit.
        	buttonSave.setVisibility(LinearLayout.GONE);
        }
        
        // Long-pressing the expanded image opens the context menu whose only item deletes that
        // image.
        registerForContextMenu(img_expand);
        //check SDcard
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
        	hasSDCard = true;
        	Log.i(getClass().getName(), "Has SD card!");
        }else{
        	Log.i(getClass().getName(), "Not has SD card!");
        }
	}
	
	private void resetCountSave(){
		// Sets countSave so the next save comes after the next full block of characters. With a
		// setting of 50 and 120 characters, 120/50+1 = 3, so the save comes when the text passes
		// 150. The setting must be non-zero, or the integer division throws.
		countSave = diaryText.getText().length() / shared.getInt(MySharedPreference.KEY_AUTOSAVE_CHAR, Settings.AUTOSAVE_EVERY_CHAR) + 1;
	}
	
	/**
	 * Handles every button in the activity, dispatching on the view id.
	 */
	OnClickListener onClickListener= new OnClickListener(){
		@Override
		public void onClick(View v) {
		switch(v.getId()){	
		case R.id.write_iconback://go back
            red1.setVisibility(ImageView.VISIBLE);
            // The back icon clears ImageHelper's shared lists before exitNote; the file icon keeps
            // them for the return from ViewActivity.
            ImageHelper.resetList();
			exitNote(MainActivity.class);
            break;
		case R.id.iconfile://go file activity
			red3.setVisibility(ImageView.VISIBLE);
			exitNote(ViewActivity.class);	
            break;
        case R.id.iconpicture: 
        	red2.setVisibility(ImageView.VISIBLE);
        	if(dialogChoosePic == null) setUpPicturesFunc();
        	dialogChoosePic.show();
            break;
                
        case R.id.write_show://show more emotions
        	if(showEmo){
	       		buttonShow.setText(" Show emoticons ");
	       		listView_emotion.setVisibility(ListView.GONE);
	       		showEmo = false;
	       	}else{
	       		buttonShow.setText(" Hide emoticons ");
	       		listView_emotion.setVisibility(ListView.VISIBLE);
	       		showEmo = true;
	       	}
	       break;
	   	case R.id.write_save://save own 
	   		// A manual save writes text and mood whether or not anything changed.
	   		saveNote();
            //alert completed   		
            Toast.makeText(WriteActivity.this, "Your note has been saved successfully!", Toast.LENGTH_SHORT).show();
            break;
	   	case R.id.write_button_left://previous emotion image
	   		// Left arrow. The arrow hides at index 0, and the right arrow reappears as soon as the
	   		// index is below the last. With 5 images, stepping from 4 to 3 shows the right arrow
	   		// again.
	   		if(emoID > 0){
	   			emoID--;
	   			emotionImg.setImageResource(EmotionManager.EmotionsList[emoID]);
	   			if(emoID == 0 )
	   				emo_backButton.setVisibility(Button.INVISIBLE);
	   			if(emoID < EmotionManager.EmotionsList.length -1){
	   				emo_nextButton.setVisibility(Button.VISIBLE);
	   			}
	   		}	
	   		break;
	   	case R.id.write_button_right://next emotion image
	   		// Right arrow, mirroring the left. It hides itself at the last index and shows the
	   		// left arrow once the index is above 0.
	   		if(emoID < EmotionManager.EmotionsList.length -1){//count from 0
	   			emoID++;
	   			emotionImg.setImageResource(EmotionManager.EmotionsList[emoID]);
	   			if(emoID == EmotionManager.EmotionsList.length -1)
	   				emo_nextButton.setVisibility(Button.INVISIBLE);
	   			if(emoID > 0){
	   				emo_backButton.setVisibility(Button.VISIBLE);
	   			}
	   		}	
	   		
	   		break;
	   }	
	  }
	};
	
	// check for any change
	boolean checkEqual(){
	 	// Returns true only if the editor's plain text and emoID both match the stored row.
	 	// Without a row, the body is "" and the emotion is -1, so any valid emoID makes it
	 	// unequal. toString drops the emoticon spans, so the comparison is on the typed codes.
	 	String noteStr = "";
	 	int noteEmotion = -1;
	 	cursor = NotesManager.fetchNote(notesAdapter, noteID);
	 	if(cursor.moveToFirst()){
	 		noteStr = cursor.getString(cursor.getColumnIndexOrThrow("body"));
	 		noteEmotion = cursor.getInt(cursor.getColumnIndexOrThrow("emotion"));
	 	}
	 	cursor.close();
	 	return noteStr.equals(diaryText.getText().toString()) && emoID == noteEmotion;
	}
	
	
	private void fetch(int id){
		try{
			cursor = NotesManager.fetchNote(notesAdapter, id);
			if(cursor.moveToFirst()){
				
				// The body runs through getSmiledText so emoticon codes show as images, sized from
				// the text size times EMOTIONTEXT_SIZE_RATIO. The caret is then placed at the end.
				diaryText.setText(EmotionText.getSmiledText(this, 
						cursor.getString(cursor.getColumnIndexOrThrow("body")), 
						(int)(textSize*Settings.EMOTIONTEXT_SIZE_RATIO)));
				diaryText.setSelection(diaryText.getText().length());
					
			}
			// get emotion image state
			emoID = cursor.getInt(cursor.getColumnIndexOrThrow("emotion"));
			emotionImg.setImageResource(EmotionManager.EmotionsList[emoID]);
			if(emoID == 0)
				emo_backButton.setVisibility(Button.INVISIBLE);
			else if(emoID == EmotionManager.EmotionsList.length -1)
				emo_nextButton.setVisibility(Button.INVISIBLE);
			
			
			// get list images
			imgList = ImageHelper.currentBitmapList_thumbnail;
			imgList_big = ImageHelper.currentBitmapList_big;
			imgPathList = ImageHelper.currentBitmapList_path;
			if(imgList.size() == 0){//if currentImgList unavailable -> pick up file from database
				//get file path 
				cursor.close();
				cursor = NotesManager.fetchImageByNote(notesAdapter, id);
				if(cursor.moveToFirst()){
					do{
						String pathStr = cursor.getString(cursor.getColumnIndexOrThrow("images"));
						// Each stored path is decoded at imgSize. A path that fails to decode is
						// skipped in all three lists, so they stay aligned.
						final Bitmap bitmapTemp = UtilBitmap.getBitmapFromPath(pathStr, imgSize);
						if(bitmapTemp != null){//if image not null
							imgList_big.add(bitmapTemp);
							imgList.add(UtilBitmap.getResizedBitmap(bitmapTemp, imgThumbnailSize));
							imgPathList.add(pathStr);
						}
					}while(cursor.moveToNext());
					//set image bitmap for newest imglist mange
					ImageHelper.create(imgList,imgList_big,imgPathList);
				}
				cursor.close();
			}
			// With no images, the help text and thumbnail strip are hidden; addImage shows them
			// again on the first addition.
			if(imgList.size() == 0){
				tv_img_help.setVisibility(TextView.GONE);
				listView_image.setVisibility(ListView.GONE);
			}
		}catch(Exception e){
			// Any failure while loading is only logged, and whatever was set before it stays.
			Log.e("Write Diary, fetch", e.toString());
		}
	}
		
	//change text emotion when user enter emotion: *(type)
	private void convertEmotionText(){
		// Converts typed emoticon codes and drives autosave as the text changes.
		diaryText.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start,int before, int count) {
				int diff = diaryText.getText().length() - before;
				if(diff > 0){// if add word
					// The inserted span runs from start to start+count. If it contains an
					// asterisk, the whole text is rebuilt and the caret moves to the very end,
					// even when the asterisk was typed mid-text.
					String word = s.subSequence(start, start+count).toString();
					if(word.contains("*")){//if get * sign
						//change format
						diaryText.setText(EmotionText.getSmiledText(WriteActivity.this,
								s.toString(), 
								(int)(textSize*Settings.EMOTIONTEXT_SIZE_RATIO)));					
						diaryText.setSelection(diaryText.getText().length());
						
					}
					if(AUTOSAVE){
						// With a setting of 50 and countSave 3, the 151st character triggers a
						// save and raises countSave to 4, so the next save comes past 200.
						if(s.length() > countSave * shared.getInt(MySharedPreference.KEY_AUTOSAVE_CHAR, Settings.AUTOSAVE_EVERY_CHAR)){//every AUTOSAVE_EVERY_CHAR chars
							saveNote();
							countPreChar = s.length();
							countSave++;
						}
						// If the text is now shorter than at the last save, save it and recompute
						// countSave from the new length.
						if(s.length() < countPreChar){
							saveNote();
							resetCountSave();
							countPreChar = s.length();
						}
					}						
				}				
			}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){	
			
		// Only successful results are handled. A cancelled picker leaves red2 to be hidden by
		// onResume.
		if(resultCode == RESULT_OK){
			red2.setVisibility(ImageView.INVISIBLE);
			switch(requestCode){
				case PICK_FROM_CAMERA:
					// get data from camera file image                    
					imagePath =UtilFile.getPath(mImageCaptureUri,this);
					try{
						addImage(imagePath, UtilBitmap.getBitmapFromPath(imagePath, imgSize));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch(IOException e){
						e.printStackTrace();
					}
					break;
	            case PICK_FROM_FILE:
	            	//get real image path from url
	            	mImageCaptureUri = data.getData();                    
	            	imagePath =UtilFile.getPath(mImageCaptureUri,this);
	            	
	            	//convert image
	            	try {
						addImage(imagePath, UtilBitmap.getBitmapFromPath(imagePath, imgSize));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}catch (IOException e) {
						e.printStackTrace();
					}	            	
	            	break;
			}
		}
	}

	
	// Initiate emotion and image lists
	private void initList(){
		// listener manage small emotion listView
		EmotionsTextAdapter emotionsAdapter = new EmotionsTextAdapter(this, EmotionText.getIns().getEmotionsTextHashMap());
		// The emoticon strip is filled from EmotionText's map through EmotionsTextAdapter.
		listView_emotion.setAdapter(emotionsAdapter);
       
		OnItemClickListener listView_horizontal_listener = new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int pos, long id) {
				TextView tv = (TextView)v.findViewById(R.id.iconEmotion_text);
				String text = tv.getText().toString();
				//insert at where cursor on
				int start = Math.max(diaryText.getSelectionStart(), 0);
				int end = Math.max(diaryText.getSelectionEnd(), 0);
				diaryText.getText().replace(
						Math.min(start,end), 
						Math.max(start,end), 
						text, 
						0, 
						text.length());
				//set new cursor
				diaryText.setSelection(text.length() + Math.min(start,end));
			}
		};
		listView_emotion.setOnItemClickListener(listView_horizontal_listener);
		
		// listener manage small images listView
		imageAdapter = new ImageAdapter(this, imgList);
		listView_image.setAdapter(imageAdapter);
		OnItemClickListener listView_image_listener = new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int pos, long id) {
				// Remembers the tapped position and zooms the matching full-size bitmap into
				// write_expanded_image, the view that carries the delete menu.
				imgSelectedIndex = pos;
				imageViewer.zoomImageFromThumb(WriteActivity.this,
							 v.findViewById(R.id.list_imageItem),
							 imgList_big.get(pos),
							 R.id.write_root, 
							 R.id.write_expanded_image);
			}
		};
		listView_image.setOnItemClickListener(listView_image_listener);
	}
	//delete img out of list and database	
	private void deleteImg(){
		// On Yes, removes the image at imgSelectedIndex from the database and from all three
		// lists. On No, or a tap outside, nothing changes.
		onClickDeleteConfirmListener = new DialogInterface.OnClickListener() {
            @SuppressWarnings("synthetic-access")
			@Override
			public void onClick(DialogInterface dialog, int which) {
            	String imgSelectedPath = null;
            	try{
            		// If no thumbnail was tapped, the lookup fails, the error is logged and the
            		// path stays null.
            		imgSelectedPath = imgPathList.get(imgSelectedIndex);
            	}catch(Exception e){
            		UtilLog.e("Write Activity", "Error getting path: "+ e.toString());
            	}
            	switch (which) {
               
	               case Dialog.BUTTON_POSITIVE: // delete row
	            	   // delete in database
	            	   if(!NotesManager.deleteImage(notesAdapter, imgSelectedPath, noteID)){
	            		   Toast.makeText(WriteActivity.this, "Fail to delete!", Toast.LENGTH_SHORT).show();
	            	   }
	            	   
	            	   try{// delete in current set list
		            	   // Both bitmaps are found by index and then removed as objects; the path
		            	   // is removed by value.
		            	   imgList.remove(imgList.get(imgSelectedIndex));
		            	   imgList_big.remove(imgList_big.get(imgSelectedIndex));
		            	   imgPathList.remove(imgSelectedPath);
	            	   }catch(Exception e){
	            		   UtilLog.e("Write Activity", e.toString());
	            	   }
	            	   
	            	   // Re-enables the picture button once the count is back under MAX_IMAGE.
	            	   if(!buttonCamera.isEnabled() && ImageHelper.getSize() < Settings.MAX_IMAGE)
	            		   enableCamera(true);
	            	   if(imgPathList.size() == 0){
	            		   tv_img_help.setVisibility(TextView.GONE);
	            		   listView_image.setVisibility(ListView.GONE);
	            	   }
	            	   runOnUiThread(new Runnable() {
	            		    @Override
	            		    public void run() {
	            		    	imageAdapter.notifyDataSetChanged();
	            		    }
	            	   });
	            	   // Closes the expanded view so it no longer shows the deleted picture.
	            	   imageViewer.hideImageView();
	               	break;
	               case Dialog.BUTTON_NEGATIVE: // do nothing
	               default:
	            	   
               }
            
           }
        };
		Dialog d = new AlertDialog.Builder(this)
			.setTitle("Confirm")
			.setMessage("Delete this photo?")
			.setPositiveButton("Yes", onClickDeleteConfirmListener)
			.setNegativeButton("No", onClickDeleteConfirmListener).create();
		d.setCanceledOnTouchOutside(true);
		d.show();
		
	}
	void addImage(String imgPath, Bitmap bitmap){
    		
		if(bitmap == null){ // if image can't be decoded
			Toast.makeText(this, "Image couldn't be decoded, can't add this image! Try another images!", Toast.LENGTH_SHORT).show();
   		}else{
   			// Records the path in the database first, then appends full-size, thumbnail and path
   			// in the same order, so the indexes stay aligned. An undecodable image only gets a
   			// toast and adds nothing.
   			NotesManager.createImage(notesAdapter, noteID, imgPath);
			imgList_big.add(bitmap);
			imgList.add(UtilBitmap.getResizedBitmap(bitmap, imgThumbnailSize));
			imgPathList.add(imgPath);
			// A size of 1 means the list was empty before, so the hidden strip and help text are
			// shown again.
			if(imgList.size() == 1){ //set up if imglist was empty before adding
				tv_img_help.setVisibility(TextView.VISIBLE);
				listView_image.setVisibility(ListView.VISIBLE);
			}
				
			runOnUiThread(new Runnable(){                              
				@Override
				public void run() {
					imageAdapter.notifyDataSetChanged();
                }
			});
			// Disables the picture button once the count reaches MAX_IMAGE exactly.
			if(ImageHelper.getSize() == Settings.MAX_IMAGE){
				enableCamera(false); //disable camera
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){

		// Touches that reach the activity, because no view consumed them, hide the keyboard on
		// ACTION_DOWN.
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			UtilActivity.hideKeyboard(this);
			break;
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The hardware Back key takes the same exit path as the back icon, so changes are checked
		// before leaving. Returning true skips the default finish.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			exitNote(MainActivity.class);		
			return true;
		}
		return super.onKeyDown(keyCode, event);		
	}

	/**
	 * Yes saves and then navigates, and No navigates without saving. Cancel, the back key or an
	 * outside tap stays here and hides the marker of the button that opened the dialog. The title
	 * and marker depend on the destination.
	 */
	void showSaveDialog(final Class<?> toAct){ //ask whether to save changes before leaving
		DialogInterface.OnClickListener dialogListener;
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		String title = "";
		dialogListener = null;
		if(toAct.equals(MainActivity.class)){
			title = "Exit this note...";
			dialogListener = new DialogInterface.OnClickListener() {
        		@SuppressWarnings("synthetic-access")
				@Override
        		public void onClick(DialogInterface dialog, int which) { 
        			switch (which){
        			case DialogInterface.BUTTON_POSITIVE:
        				saveNote();
        				toActivity(toAct);
		            	break;
        			case DialogInterface.BUTTON_NEGATIVE:
        				toActivity(toAct);
        				break;
        			case DialogInterface.BUTTON_NEUTRAL:
        				red1.setVisibility(ImageView.INVISIBLE);
						break;
					default:
						break;
        			}
       			
        		}
			};
			ab.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					red1.setVisibility(ImageView.INVISIBLE);				
				}
			}); 
		}else 
			if(toAct.equals(ViewActivity.class)){
				title = "View note";
				dialogListener = new DialogInterface.OnClickListener() {
		    		@SuppressWarnings("synthetic-access")
					@Override
		    		public void onClick(DialogInterface dialog, int which) { 
		    			switch (which){
		    			case DialogInterface.BUTTON_POSITIVE:
		    				saveNote();
		    				toActivity(toAct);
		    				break;
		    			case DialogInterface.BUTTON_NEGATIVE:
		    				toActivity(toAct);
		    				break;
		    			case DialogInterface.BUTTON_NEUTRAL:
		    				red3.setVisibility(ImageView.INVISIBLE);
		    			default:
		    				break;
		    			}
		    			
		    		}
				};
				ab.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						red3.setVisibility(ImageView.INVISIBLE);				
					}
				}); 
			}
		// Both destinations share the message and the three buttons.
		ab.setTitle(title)
			.setMessage("Do you want to save?")
			.setPositiveButton("Yes", dialogListener)
			.setNegativeButton("No", dialogListener)
			.setNeutralButton("Cancel", dialogListener);
		Dialog d = ab.create();
		d.setCanceledOnTouchOutside(true);
		d.show();
	}
	void toActivity(Class<?> toAct){
		// Going to MainActivity clears the shared image lists and finishes. ViewActivity is opened
		// with the note id through UtilActivity. Any other class does nothing.
		if(toAct.equals(MainActivity.class)){
			ImageHelper.resetList();
			finish();
		}else 
			if(toAct.equals(ViewActivity.class)){
				UtilActivity.toActivityWithNote(this, ViewActivity.class, true, noteID);
		}
	}
	// checks for changes, showSaveDialog or saveNote and change activity 
	void exitNote(Class<?> toAct){
		try{
			 // checkEqual reads the row again to compare. If unchanged, leave at once. If changed,
			 // autosave saves silently and leaves, and otherwise the dialog asks. An exception is
			 // logged and the user stays.
			 if (checkEqual()){// if equal -> exit	      		
				toActivity(toAct);	     		
			}
			else{//not equal-> select save or not?
				if(AUTOSAVE){
					saveNote();
					toActivity(toAct);	
				}else{
					showSaveDialog(toAct);            	
				}
			}
		}catch(Exception e){
			Log.e("WriteDiary, exit note", e.toString());
		}
	}
	void setUpPicturesFunc(){
		try{
			final String [] items;			
			// Item 0 is the gallery and item 1 the camera. The camera entry exists only when
			// hasSDCard is true, so item 1 can be chosen only then.
			if(hasSDCard){
				items             = new String [] {"Select from gallery", "Take from camera"};
			}else{
				items             = new String [] {"Select from gallery"};
			}
			ArrayAdapter<String> adapter  = new ArrayAdapter<String> (this, android.R.layout.select_dialog_item,items);
			AlertDialog.Builder builder     = new AlertDialog.Builder(this);
			builder.setTitle("Select Image");
			builder.setAdapter( adapter, new DialogInterface.OnClickListener() {
	            public void onClick( DialogInterface dialog, int item ) { //pick from camera
	            
	            	if (item == 1) {
		            	Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		                File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		                // The DCIM/Camera folder is created if absent; a failed mkdirs is only
		                // logged.
		                if (!f.exists()) {
		                	boolean isSuccessful = f.mkdirs();
		                	if(isSuccessful)
		                		UtilLog.d("file", "file created successfully");
		                	else
		                		UtilLog.d("file", "file created fail");
		                }
		                else{
		                	UtilLog.d("file", "file exist");
		                }
		                Calendar c = Calendar.getInstance();
		                // The name is the note id plus the 24-hour clock, two digits a field. Note 42 at
		                // 15:05:09 gives "42_150509.jpg".
		                File file = new File(f, noteID +"_"+String.format(Locale.US, "%02d%02d%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)) +".jpg");
		                UtilLog.d("uri before", "uri: "+String.valueOf(mImageCaptureUri));
		                // Kept in the field because onActivityResult reads the camera's output
		                // from it.
		                mImageCaptureUri = Uri.fromFile(file);
		                
		                Log.d("uri", "create uri: "+String.valueOf(mImageCaptureUri));
		                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		                try {
		                	intent.putExtra("return-data",true);
		                    startActivityForResult( intent, PICK_FROM_CAMERA);
		                } catch (ActivityNotFoundException e) {
		                	e.printStackTrace();
		                }
		                
	            	} else { //pick from image gallery
		                // Gallery choice: ACTION_GET_CONTENT for any image type, offered through a
		                // chooser.
		                Intent intent = new Intent();                    
		                intent.setType("image/*");                    
		                intent.setAction(Intent.ACTION_GET_CONTENT);
		                 
		                startActivityForResult(Intent.createChooser(intent, "Complete action using"), PICK_FROM_FILE);
	            		
	            	}
	            }
	        } );
			dialogChoosePic = builder.create();
			dialogChoosePic.setCanceledOnTouchOutside(true);
			// Only cancelling hides red2 here. After a choice, onActivityResult or onResume hides
			// it.
			dialogChoosePic.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					red2.setVisibility(ImageView.INVISIBLE);				
				}
			});
		}catch(Exception e){
			Log.e("Write Diary, setupCamera", e.toString());
		}
	}
	
	private void enableCamera(boolean enable){
		// redX is shown exactly while the button is disabled.
		buttonCamera.setEnabled(enable);
    	if(enable)  redX.setVisibility(ImageView.GONE);
    	else  redX.setVisibility(ImageView.VISIBLE);
	}
	// save current note
	private void saveNote(){
		// Writes the plain text and the mood. The index is mirrored into the Emotions enum: with N
		// constants, emoID 0 selects values()[N-1] and emoID N-1 selects values()[0].
		NotesManager.updateNote(notesAdapter,noteID,EmotionManager.Emotions.values()[EmotionManager.Emotions.values().length-1 - emoID], diaryText.getText().toString());	
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Runs on every return to the activity, including after a picker closes without a result.
		red2.setVisibility(ImageView.INVISIBLE);				
	}
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// The camera may outlive this activity; its result needs the file it was told to write.
		outState.putParcelable("captureUri", mImageCaptureUri);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);
		// Brings back the Uri saved in onSaveInstanceState, so a camera result after recreation
		// can find its file.
		mImageCaptureUri = savedInstanceState.getParcelable("captureUri");
	}
	@Override
	protected void onDestroy(){
		// Closes the adapter opened in onCreate before the activity is torn down.
		notesAdapter.close();
		super.onDestroy();
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The only menu item; it is registered just for img_expand.
		menu.add(0, DELETE_ID, 0, R.string.menu_delete_img);
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// Opens the confirmation; the actual delete happens in deleteImg's listener.
		case DELETE_ID:
			deleteImg();
			break;
		}
		return super.onContextItemSelected(item);
	}
	
}
