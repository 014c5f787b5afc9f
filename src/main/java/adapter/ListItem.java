/*
 * Holds the display data for one grid cell: an image source, optional foreground and background
 * drawables, padding, tint, title, text colour and click listener. GridAdapter reads each field
 * through its getter and passes it to an ImageTextButton. The shorter constructors all delegate to
 * the eight-argument one and fill in the values they leave out.
 */
package adapter;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ListItem {

    /**
     * Typed as Object and passed unchanged to the button's setImgResource. This class does no type
     * checking on it.
     */
    public Object imageResource;
    public Drawable imageForeground;
    public Drawable imageBackground;
    public int imagePadding;
    public int imageTintColor;
    public String title;
    /**
     * Stays 0 only when the no-argument constructor is used. Every other constructor overwrites
     * it.
     */
    public int textColor = 0x00000000;
    public View.OnClickListener clickListener;

    public Object getImageResource() {
        return imageResource;
    }

    public Drawable getImageBackground() {
        return imageBackground;
    }

    public Drawable getImageForeground() {
        return imageForeground;
    }

    public int getImagePadding(){
        return imagePadding;
    }

    public int getImageTintColor(){
        return imageTintColor;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public String getTitle() {
        return title;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setImageResource(Object imageResource) {
        this.imageResource = imageResource;
    }

    public void setImageBackground(Drawable imageBackground) {
        this.imageBackground = imageBackground;
    }

    public void setImageForeground(Drawable imageForeground) {
        this.imageForeground = imageForeground;
    }

    public void setImagePadding(int padding){
        this.imagePadding = padding;
    }

    public void setImageTintColor(int color){
        this.imageTintColor = color;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public ListItem() {}

    public ListItem(Object imageResource, String title, int textColor, View.OnClickListener clickListener) {
        // Fills the tint with -1, the padding with 0 and both drawables with null. Example: new
        // ListItem(res, "A", c, l) matches the full constructor called with (res, "A", -1, 0,
        // null, null, c, l).
        this(imageResource, title, -1, 0, null, null, textColor, clickListener);
    }

    /**
     * Argument order here is tint, then textColor, then padding. The five-argument overload
     * instead puts textColor right after the title and has no tint.
     */
    public ListItem(Object imageResource, String title, int imageTintColor,
                    int textColor, int padding, View.OnClickListener clickListener) {
        this(imageResource, title, imageTintColor, padding, null, null, textColor, clickListener);
    }

    public ListItem(Object imageResource, String title, int textColor,
                    int padding, View.OnClickListener clickListener) {
        this(imageResource, title, -1, padding, null, null, textColor, clickListener);
    }

    public ListItem(Object imageResource, String title, int imageTintColor, int padding,
                    Drawable imageForeground, Drawable imageBackground, int textColor,
                    View.OnClickListener clickListener) {
        this.imageResource = imageResource;
        this.title = title;
        this.imageTintColor = imageTintColor;
        this.imagePadding = padding;
        this.imageForeground = imageForeground;
        this.imageBackground = imageBackground;
        this.textColor = textColor;
        this.clickListener = clickListener;
    }
}
