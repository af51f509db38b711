/*
 * Sizes and places five views from the screen's width and height, each looked up by name in the
 * views map and changed through its vw wrapper. The buttons and the first two labels are squares
 * sized from the width and centred horizontally, with each pair sharing a centre at a third or two
 * thirds of the height.
 */
package m2.ax.ghalb.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_main{
public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate(0.3);
// A name missing from the map makes get return null, so every key used here must be present in the
// views map.
views.get("button1").vw.setWidth((int)((0.4d * width)));
views.get("button1").vw.setHeight((int)(((0.4d) * width)));
// Centring reads back the width set just above, so a view's size must be set before its position;
// at width 720 the button is 288 wide and its left is 360 - 144 = 216.
views.get("button1").vw.setLeft((int)((0.5d * width) - (views.get("button1").vw.getWidth() / 2)));
views.get("button1").vw.setTop((int)((0.33d * height) - (views.get("button1").vw.getHeight() / 2)));
views.get("label1").vw.setWidth((int)((0.5d * width)));
views.get("label1").vw.setHeight((int)(((0.5d) * width)));
views.get("label1").vw.setLeft((int)((0.5d * width) - (views.get("label1").vw.getWidth() / 2)));
views.get("label1").vw.setTop((int)((0.33d * height) - (views.get("label1").vw.getHeight() / 2)));
views.get("button2").vw.setWidth((int)((0.4d * width)));
views.get("button2").vw.setHeight((int)(((0.4d) * width)));
views.get("button2").vw.setLeft((int)((0.5d * width) - (views.get("button2").vw.getWidth() / 2)));
views.get("button2").vw.setTop((int)((0.66d * height) - (views.get("button2").vw.getHeight() / 2)));
views.get("label2").vw.setWidth((int)((0.5d * width)));
views.get("label2").vw.setHeight((int)(((0.5d) * width)));
views.get("label2").vw.setLeft((int)((0.5d * width) - (views.get("label2").vw.getWidth() / 2)));
views.get("label2").vw.setTop((int)((0.66d * height) - (views.get("label2").vw.getHeight() / 2)));
views.get("label3").vw.setWidth((int)((0.8d * width)));
views.get("label3").vw.setHeight((int)(((0.8d) * height)));
views.get("label3").vw.setLeft((int)((0.5d * width) - (views.get("label3").vw.getWidth() / 2)));
views.get("label3").vw.setTop((int)((0.5d * height) - (views.get("label3").vw.getHeight() / 2)));
}
}
