/*
 * Builds a vertical list: a header row holding a title and an image button, then one row per item,
 * each a small delete image button beside a wide text button, with an add row kept at the bottom.
 * Two parallel lists hold the delete and text buttons in row order, so list index i matches child
 * view i+1, and the last entry of each list is the add row. Clicks become index-based callbacks by
 * searching those lists, and callers then change the list with deleteData, editData, setSelect or
 * resetSelect using the same indices. setAddString should run before addData(String, String),
 * because that overload inserts above the last child.
 */
package com.garvador.app.TimetableWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/*
 * 本控件是竖直方向的LinearLayout,最上面是一个水平方向的LinearLayout摆放标题和一个按钮
 * 下面每一行是一个水平方向的LinearLayout,用来摆放一个删除按钮和一个右边带箭头的Button
 */
public class LiPhoneList4 extends LinearLayout {
	private Context context;
	private TextView title;
	private LSkin lSkin;
	private ImageButton editbutton;//编辑按钮
	private String addString;//添加时的字符串数据

	/**
	 * A no-op default, so a click before the matching setter is called does nothing instead of
	 * throwing; the same holds for the three listeners below, and passing null to a setter would
	 * make the next click throw NullPointerException.
	 */
	private OnClickAddListener onClickAddListener = new OnClickAddListener() {
		
		@Override
		public void onClickAdd() {
			
		}
	};//点击添加按钮的时候触发此listener

	private OnClickDeleteListener onClickDeleteListener = new OnClickDeleteListener() {
		
		@Override
		public void onClickDelete(int id) {
			
		}
	};//删除单个数据的时候触发此listener
	
	private OnClickEditListener onClickEditListener = new OnClickEditListener() {
		
		@Override
		public void onClickEdit(int id) {
			
		}
	};//更改单个数据的时候触发此listener
	
	private OnClickTitleButtonListener onClickTitleButtonListener = new OnClickTitleButtonListener() {
		
		@Override
		public void onClickTitleButton() {
			
		}
	};//点击标题右边的按钮属触发此listener
	/**
	 * Kept parallel to arrayListButtonsModify: index i in both lists is the same row, and the
	 * first button ever stored stays last as the add row.
	 */
	private ArrayList<ImageButton> arrayListButtonsDelete = new ArrayList<ImageButton>();//待存放删除按钮数组
	private ArrayList<Button> arrayListButtonsModify = new ArrayList<Button>();//待存放编辑按钮数组
	
	/**
	 * Delete button of the selected row; while it is non-null its delete click is ignored and it
	 * is drawn transparent.
	 */
	private ImageButton selectButton = null;
	private Button modifyButton = null;//选中的Button
	private int oldSelect = -1;
	
	public LiPhoneList4(Context context) {
		super(context);
		this.context = context;
		// initDatas must run before initWidgets in both constructors, because initWidgets reads a
		// drawable from lSkin, which is null until initDatas sets it.
		initDatas();
		initWidgets();
	}

	public LiPhoneList4(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		
		initDatas();
		initWidgets();
	}
	
	/**
	 * Builds the header row, which stays child 0 of this layout; deleteData relies on that offset
	 * of one.
	 */
	private void initWidgets() {
		setOrientation(VERTICAL);

		LinearLayout la = new LinearLayout(context);
		la.setOrientation(HORIZONTAL);
		LinearLayout.LayoutParams laLi = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		laLi.gravity = Gravity.CENTER_VERTICAL;
		laLi.topMargin=2;
		laLi.bottomMargin=2;
		
    	la.setLayoutParams(laLi);
    	
    	LinearLayout.LayoutParams faLi = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    	// Weight 1 lets the title take whatever width the image button leaves.
    	faLi.weight = 1.0f;
	    title = new TextView(context);
	    title.setLayoutParams(faLi);
	    
	    editbutton = new ImageButton(context);
	    LinearLayout.LayoutParams bi = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    bi.rightMargin = 2;
	    editbutton.setBackgroundDrawable(lSkin.getButtonModifyDrawable());
	    
	    setTitleButtonListener(editbutton);
	    
		la.addView(title);
    	la.addView(editbutton);
    	
    	addView(la);//先加上标题栏,默认是加上编辑按钮
	}//end of method initWidgets
	
	private void initDatas() {
		// The application object itself must be an LSkin, otherwise this cast throws
		// ClassCastException.
		lSkin = (LSkin) context.getApplicationContext();
		lSkin.setContext(context);
	}//end of method initDatas

    /**
     * Example: with the header and the add row there are 2 children, so the new row goes to child
     * index 1 and its buttons to list index 0. If no add row exists yet, the index is 0, so the
     * row lands above the header and becomes the add row in the lists.
     */
    public void addData(String main, String second) {//有second就显示两行文字
    	LinearLayout la = new LinearLayout(context);
    	la.setOrientation(HORIZONTAL);
    	LinearLayout.LayoutParams laLi = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    	la.setLayoutParams(laLi);
    	la.setGravity(Gravity.CENTER_VERTICAL);//居中
    	
    	ImageButton buttonDelete = new ImageButton(context);
    	LinearLayout.LayoutParams faLi = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	buttonDelete.setLayoutParams(faLi);
    	faLi.rightMargin = 2;
    	
    	buttonDelete.setBackgroundDrawable(lSkin.getButtonDeleteTranparent());

    	// The first delete button belongs to the add row, so it stays transparent with no
    	// listener; later ones go in at size-1, just before it, and get a delete listener.
    	if(arrayListButtonsDelete.size() == 0)
    	{
    		arrayListButtonsDelete.add(buttonDelete);
    		buttonDelete.setBackgroundDrawable(lSkin.getButtonDeleteTranparent());//add按钮不需要删除按钮,所以设置为透明
    	}
    	else
    	{
    		arrayListButtonsDelete.add(arrayListButtonsDelete.size() - 1, buttonDelete);
    		buttonDelete.setBackgroundDrawable(lSkin.getButtonDeleteMiniDrawable());
    		setDeleteListener(buttonDelete);
    	}
    		
    	
    	Button buttonModify = new Button(context);
    	LinearLayout.LayoutParams deleteLi = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    	deleteLi.weight = 1.0f;
    	deleteLi.leftMargin=2;
    	buttonModify.setLayoutParams(deleteLi);
    	
    	// Both parts are shortened only when there is a second line: second to 60 characters and
    	// main to 30, each followed by "...", then joined by CRLF. Example: a 35-character main
    	// becomes its first 30 characters plus "..." (33). Without second, main is shown whole.
    	if(second != null)
    	{
    		if(second.length() > 60)
    			second = second.substring(0, 60) + "...";
    		if(main.length() > 30)
    			main = main.substring(0, 30) + "...";
    			
    		main += "\r\n" + second;
    	}
    	
    	buttonModify.setText(main);
    	buttonModify.setGravity(Gravity.LEFT);//文字左对齐
    	
    	buttonModify.setTextColor(lSkin.color_textcolor);
    	
    	buttonModify.setCompoundDrawables(lSkin.getSelectDrawableTransparent(), null, lSkin.getScheduleRightDrawable(), null);
    	buttonModify.setCompoundDrawablePadding(2);

    	// Same ordering as the delete list: the first text button gets the add listener, and each
    	// later one gets the edit listener.
    	if(arrayListButtonsModify.size() >= 1)
    	{
    		arrayListButtonsModify.add(arrayListButtonsModify.size() - 1, buttonModify);
    		setEditListener(buttonModify);
    	}
    	else
    	{
    		arrayListButtonsModify.add(buttonModify);
    		setAddListener(buttonModify);
    	}
    	
    	// Frames follow the count: 1 gives single; 2 gives the new item the top frame and the add
    	// row the bottom; more gives the new item the center frame. Earlier rows keep the frame
    	// they already had.
    	if(arrayListButtonsModify.size() == 1)
    	{
    		buttonModify.setBackgroundDrawable(lSkin.getFrameSingleStatu());//有且只有一行时,为单行
    	}
    	
    	if(arrayListButtonsModify.size() == 2)
    	{
    		arrayListButtonsModify.get(arrayListButtonsModify.size() - 1).setBackgroundDrawable(lSkin.getFrameDownStatu());//第二个为底
    		buttonModify.setBackgroundDrawable(lSkin.getFrameUpStatu());//第一个自然为顶
    	}
    	
    	if(arrayListButtonsModify.size() > 2)
    	{
    		buttonModify.setBackgroundDrawable(lSkin.getFrameCenterStatu());
    	}

    	la.addView(buttonDelete);
    	la.addView(buttonModify);
    	
    	addView(la, getChildCount()-1);
    }//end of method addData(String, String)

    /**
     * Like addData(String, String), except the row view goes at child index position, where 0 is
     * above the header; the buttons still enter the lists just before the add row, so position
     * should keep view order and list order matching.
     */
    public void addData(String main, String second, int position) {//有second就显示两行文字
    	LinearLayout la = new LinearLayout(context);
    	la.setOrientation(HORIZONTAL);
    	LinearLayout.LayoutParams laLi = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    	la.setLayoutParams(laLi);
    	la.setGravity(Gravity.CENTER_VERTICAL);//居中
    	
    	ImageButton buttonDelete = new ImageButton(context);
    	LinearLayout.LayoutParams faLi = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	buttonDelete.setLayoutParams(faLi);
    	faLi.rightMargin = 2;

    	buttonDelete.setBackgroundDrawable(lSkin.getButtonDeleteTranparent());
    	
    	if(arrayListButtonsDelete.size() == 0) {
    		arrayListButtonsDelete.add(buttonDelete);
    		buttonDelete.setBackgroundDrawable(lSkin.getButtonDeleteTranparent());
    	} else {
    		arrayListButtonsDelete.add(arrayListButtonsDelete.size() - 1, buttonDelete);
    		buttonDelete.setBackgroundDrawable(lSkin.getButtonDeleteMiniDrawable());
    		setDeleteListener(buttonDelete);
    	}
    	
    	Button buttonModify = new Button(context);
    	LinearLayout.LayoutParams deleteLi = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    	deleteLi.weight = 1.0f;
    	deleteLi.leftMargin=2;
    	buttonModify.setLayoutParams(deleteLi);
    	
    	if(second != null) {
    		if(second.length() > 60)
    			second = second.substring(0, 60) + "...";
    		if(main.length() > 30)
    			main = main.substring(0, 30) + "...";
    			
    		main += "\r\n" + second;
    	}
    	
    	buttonModify.setText(main);
    	buttonModify.setGravity(Gravity.LEFT);//文字左对齐
    	
    	buttonModify.setTextColor(lSkin.color_textcolor);
    	
    	buttonModify.setCompoundDrawables(lSkin.getSelectDrawableTransparent(), null, lSkin.getScheduleRightDrawable(), null);
    	buttonModify.setCompoundDrawablePadding(2);

    	if(arrayListButtonsModify.size() >= 1)
    	{
    		arrayListButtonsModify.add(arrayListButtonsModify.size() - 1, buttonModify);
    		setEditListener(buttonModify);
    	}
    	else
    	{
    		arrayListButtonsModify.add(buttonModify);
    		setAddListener(buttonModify);
    	}
    	
    	if(arrayListButtonsModify.size() == 1)
    	{
    		buttonModify.setBackgroundDrawable(lSkin.getFrameSingleStatu());//有且只有一行时,为单行
    	}
    	
    	if(arrayListButtonsModify.size() == 2)
    	{
    		arrayListButtonsModify.get(arrayListButtonsModify.size() - 1).setBackgroundDrawable(lSkin.getFrameDownStatu());//第二个为底
    		buttonModify.setBackgroundDrawable(lSkin.getFrameUpStatu());//第一个自然为顶
    	}
    	
    	if(arrayListButtonsModify.size() > 2)
    	{
    		buttonModify.setBackgroundDrawable(lSkin.getFrameCenterStatu());
    	}

    	la.addView(buttonDelete);
    	la.addView(buttonModify);
    	addView(la, position);
    }//end of method addData(String, String, int)

	/**
	 * Removes list entry pos and its row view, then refits frames: a new first item gets the top
	 * frame, and a lone remaining add row gets the single frame. It fires no callback and leaves
	 * the selection fields as they are. Example: [A, B, add] with pos 0 leaves [B, add], with B
	 * framed as the top.
	 */
	public void deleteData(int pos)
	{
		arrayListButtonsDelete.remove(pos);
		arrayListButtonsModify.remove(pos);
		
		if(pos == 0)//删除第一个
			arrayListButtonsModify.get(pos).setBackgroundDrawable(lSkin.getFrameUpStatu());

		//pos+1的原因是第0个子View是标题栏
		removeViewAt(pos + 1);
		
		if(arrayListButtonsModify.size() == 1)//只剩下一个Button
			arrayListButtonsModify.get(0).setBackgroundDrawable(lSkin.getFrameSingleStatu());
	}//end of method deleteData
	
	/**
	 * pos is a list index, so the last index edits the add row's text.
	 */
	public void editData(int pos, String main, String second)
	{
    	if(second != null)
    	{
    		if(second.length() > 60)
    			second = second.substring(0, 60) + "...";
    		if(main.length() > 30)
    			main = main.substring(0, 30) + "...";
    			
    		main += "\r\n" + second;
    	}
    	
		arrayListButtonsModify.get(pos).setText(main);//修改文本
	}//end of method editData

	public void deleteAllDatas()//删除添加按钮以外的按钮
	{
		// Cleared so the next setSelect takes its first-select branch and does not restyle a
		// removed row.
		selectButton = null;
		// Runs from the highest item index down, so each deleteData shift leaves the indices still
		// to be visited valid; index size-1, the add row, is kept. Example: [A, B, add] deletes
		// index 1, then 0.
		for(int i = arrayListButtonsModify.size() - 2; i >= 0; i--)//最后一个(添加按钮)不删除
		{
			deleteData(i);
		}
	}//end of method deleteAllDatas
	
	private void setAddListener(Button button){//为Button添加一个点击事件
		View.OnClickListener listener = new View.OnClickListener(){
			@Override
			public void onClick(View v){
				onClickAddListener.onClickAdd();
			} 
		};
		
		button.setOnClickListener(listener);
	}
	
	private void setDeleteListener(ImageButton buttonDelete){//为Button添加一个点击事件
		View.OnClickListener listener = new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// The index is looked up at click time rather than captured, because inserts and
				// deletes shift positions. Nothing is removed here; the callback only receives the
				// index.
				for(int i = 0; i < arrayListButtonsDelete.size(); i++)
				{
					if(v.equals(arrayListButtonsDelete.get(i)))//找到应该是相同的位置
					{
						if(arrayListButtonsDelete.get(i) != selectButton)//选中项不能删除
							onClickDeleteListener.onClickDelete(i);
						break;
					}
				}
			} 
		};
		
		buttonDelete.setOnClickListener(listener);
	}
	
	private void setEditListener(Button button){//为Button添加一个点击事件
		View.OnClickListener listener = new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// Looked up at click time for the same reason as in setDeleteListener.
				for(int i = 0; i < arrayListButtonsModify.size(); i++)
				{
					if(v.equals(arrayListButtonsModify.get(i)))//找到应该是相同的位置
					{
						onClickEditListener.onClickEdit(i);
						break;
					}
				}
			} 
		};
		
		button.setOnClickListener(listener);
	}
	
	private void setTitleButtonListener(ImageButton imageButton){//为Button添加一个点击事件
		View.OnClickListener listener = new View.OnClickListener(){
			@Override
			public void onClick(View v){
				onClickTitleButtonListener.onClickTitleButton();
			} 
		};
		
		imageButton.setOnClickListener(listener);
	}

	/**
	 * Appends at the very end, so when called first it creates the row that every later insert
	 * keeps last.
	 */
	public void setAddString(String addString) {
		this.addString = addString;
		addData(addString, null, getChildCount());
	}
	
	public void setTitle(String titleString) {
		title.setText(titleString);
		title.setTextColor(lSkin.color_textcolor);
	}

	/**
	 * Returns any previously selected row to the unselected look, then marks row id with the
	 * select drawable at the left of its text and a transparent delete button. That button is then
	 * also ignored by the delete listener.
	 */
	public void setSelect(int id) {
		if(selectButton == null){//第一次点击
			selectButton = arrayListButtonsDelete.get(id);
			modifyButton = arrayListButtonsModify.get(id);
		}else{//第二次或更多次点击
			modifyButton.setCompoundDrawables(lSkin.getSelectDrawableTransparent(), null, lSkin.getScheduleRightDrawable(), null);
			modifyButton.setCompoundDrawablePadding(2);
			selectButton.setBackgroundDrawable(lSkin.getButtonDeleteMiniDrawable());
			selectButton = arrayListButtonsDelete.get(id);
			modifyButton = arrayListButtonsModify.get(id);
		}
		
		modifyButton.setCompoundDrawables(lSkin.getSelectDrawable(), null, lSkin.getScheduleRightDrawable(), null);
		modifyButton.setCompoundDrawablePadding(2);
		selectButton.setBackgroundDrawable(lSkin.getButtonDeleteTranparent());
	}
	
	public void hideEditButton(){
		// GONE also frees the button's space, so the title's weight gives it the whole header
		// width.
		this.editbutton.setVisibility(View.GONE);
	}
	
	public void hideTitle(){
		this.title.setVisibility(View.GONE);
	}

	/**
	 * Does nothing when no row is selected.
	 */
	public void resetSelect() {
		if(selectButton != null){//说明已经选中了一个item了
			modifyButton.setCompoundDrawables(lSkin.getSelectDrawableTransparent(), null, lSkin.getScheduleRightDrawable(), null);
			modifyButton.setCompoundDrawablePadding(2);
			selectButton.setBackgroundDrawable(lSkin.getButtonDeleteMiniDrawable());
			oldSelect = -1;
			selectButton = null;
			modifyButton = null;
		}
	}
	
	public void setOnClickAddListener(OnClickAddListener onClickAddListener) {
		this.onClickAddListener = onClickAddListener;
	}
	
	public void setOnClickDeleteListener(OnClickDeleteListener onClickDeleteListener) {
		this.onClickDeleteListener = onClickDeleteListener;
	}
	
	public void setOnClickEditListener(OnClickEditListener onClickEditListener) {
		this.onClickEditListener = onClickEditListener;
	}
	
	public void setOnClickTitleButtonListener(OnClickTitleButtonListener onClickTitleButtonListener) {
		this.onClickTitleButtonListener = onClickTitleButtonListener;
	}
	
	public interface OnClickAddListener{
        void onClickAdd();
    }
	
	public interface OnClickDeleteListener{
        void onClickDelete(int id);
    }
	
	public interface OnClickEditListener{
        void onClickEdit(int id);
    }
	
	public interface OnClickTitleButtonListener{
        void onClickTitleButton();
    }
}//end of class
