/*
 * Inflates an image-over-text layout, fills the image and the text from two resource-id
 * attributes, and fixes the text color to a dark gray resource. The ids are kept in public fields,
 * but only setTextID keeps textResId current; setText and setImageResource leave the stored ids
 * unchanged.
 */
package com.syrovia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.syrovia.view.autoScaleTextView.AutoScaleTextView;

public class ImageTextView extends LinearLayout {

    public final ImageView imageView;
    public final AutoScaleTextView textView;

    public int textResId;
    public int imageResId;

    public ImageTextView(Context context){
        this(context,null);

    }

    public ImageTextView(Context context , @Nullable AttributeSet attrs) {
       super(context,attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_image_text, this);
        final TypedArray typedArray=context.obtainStyledAttributes(attrs,R.styleable.ImageTextView);
        // Both ids default to 0 when the attribute is absent.
        imageResId=typedArray.getResourceId(R.styleable.ImageTextView_itv_src,0);
        textResId=typedArray.getResourceId(R.styleable.ImageTextView_itv_text,0);

        /*获取组件实例*/
        imageView=findViewById(R.id.view_image);
        imageView.setImageResource(imageResId);

        textView=findViewById(R.id.view_text);
        textView.setText(ResourceUtils.getString(textResId));
        // This is set after the text and overrides any color given in the inflated layout.
        textView.setTextColor(ResourceUtils.getColor(R.color.DZ_DARK_GRAY_COLOR));

        typedArray.recycle();

    }

    public void setImageDrawable(Drawable drawable){
       if (imageView!=null){
           imageView.setImageDrawable(drawable);
       }
    }

    public void setImageResource(int imageResId) {
        this.imageView.setImageResource(imageResId);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * The id is stored before it is shown, so textResId stays in step with the displayed text.
     */
    public void setTextID(int textResId){
        this.textResId=textResId;
        textView.setText(textResId);
    }
}
