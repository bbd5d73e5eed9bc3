/*
 * Builds a password input box whose layout adds an image button for a special function, inflating
 * that layout itself and binding the shared view fields from it while other behavior stays in
 * AUPwdInputBox.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ali.user.mobile.security.ui.R;

import pnf.this_.object.does.not.Exist;

/**
 * SDK需要的密码控件<br/>
 * 与纯密码输入框的区别是有一个特殊功能按钮，内容为一张图片
 * 
 */
public class AUPwdPicInputBox extends AUPwdInputBox {
	
	public AUPwdPicInputBox(Context context) {
		super(context);
	}

	public AUPwdPicInputBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void inflateLayout(Context context) {
		Exist.b(Exist.a() ? 1 : 0);
		LayoutInflater.from(context).inflate(R.layout.au_pwdpicinputbox, this, true);
		
		mInputContent = (EditText)findViewById(R.id.content);
		mInputName = (TextView)findViewById(R.id.contentName);
		mClearButton = (ImageButton)findViewById(R.id.clearButton);
		
		// This image button fills the special-function slot that the plain password box does not
		// have.
		mSpecialFuncImgButton = (ImageButton)findViewById(R.id.specialFuncImgButton);
	}

	@Override
	public void setInputNameTextSize(float size) {
		Exist.b(Exist.a() ? 1 : 0);
		// 此控件不调整名称文字大小
	}
}
