/*
 * Lays out the third screen the same way as the second, setting each named view's bounds from
 * fractions of width and height, with most sizes written as far edge minus near edge. panel1 again
 * fills the space below a top square whose side is the screen width, and panel2 covers the left
 * half of that square. On the right, esm, esm2 and checkbox1 follow one another in rows a tenth of
 * the width tall. save and creat are stacked near the bottom in height units.
 */
package m2.ax.ghalb.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_main3{
public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate(0.3);
views.get("panel1").vw.setLeft((int)((0d * width)));
views.get("panel1").vw.setWidth((int)((1d * width) - (0d * width)));
views.get("panel1").vw.setTop((int)(((1d) * width)));
views.get("panel1").vw.setHeight((int)((1d * height) - ((1d) * width)));
views.get("panel2").vw.setLeft((int)((0d * width)));
views.get("panel2").vw.setWidth((int)((0.5d * width) - (0d * width)));
views.get("panel2").vw.setTop((int)((0d * width)));
// panel2 is half the width wide and a full width tall, so at width 720 it is 360 by 720.
views.get("panel2").vw.setHeight((int)((1d * width) - ((0d) * width)));
views.get("paszamine").vw.setLeft((int)((0d * width)));
views.get("paszamine").vw.setWidth((int)((0.33d * width) - (0d * width)));
views.get("paszamine").vw.setTop((int)((0d * width)));
views.get("paszamine").vw.setHeight((int)(((1d * height) - ((1d) * width)) - ((0d) * width)));
views.get("label4").vw.setLeft((int)((0.005d * width)));
views.get("label4").vw.setWidth((int)((0.32d * width) - (0.005d * width)));
views.get("label4").vw.setTop((int)(((1.005d) * width)));
views.get("label4").vw.setHeight((int)((0.995d * height) - ((1.005d) * width)));
views.get("rang").vw.setLeft((int)((0.33d * width)));
views.get("rang").vw.setWidth((int)((0.66d * width) - (0.33d * width)));
views.get("rang").vw.setTop((int)((0d * width)));
views.get("rang").vw.setHeight((int)(((1d * height) - ((1d) * width)) - ((0d) * width)));
views.get("label2").vw.setLeft((int)((0.33d * width)));
views.get("label2").vw.setWidth((int)((0.66d * width) - (0.33d * width)));
views.get("label2").vw.setTop((int)(((1.005d) * width)));
views.get("label2").vw.setHeight((int)((0.995d * height) - ((1.005d) * width)));
views.get("label3").vw.setLeft((int)((0.67d * width)));
views.get("label3").vw.setWidth((int)((0.995d * width) - (0.67d * width)));
views.get("label3").vw.setTop((int)(((1.005d) * width)));
views.get("label3").vw.setHeight((int)((0.995d * height) - ((1.005d) * width)));
views.get("esm").vw.setLeft((int)((0.66d * width)));
views.get("esm").vw.setWidth((int)((1d * width) - (0.66d * width)));
views.get("esm").vw.setTop((int)(((1d) * width)));
// Each row's top equals the previous row's bottom, at 1.0, 1.1, 1.2 and 1.3 times the width, so
// the rows touch without gaps; at width 720 esm starts at 720 and is 72 tall.
views.get("esm").vw.setHeight((int)((1.1d * width) - ((1d) * width)));
views.get("esm2").vw.setLeft((int)((0.66d * width)));
views.get("esm2").vw.setWidth((int)((1d * width) - (0.66d * width)));
views.get("esm2").vw.setTop((int)(((1.1d) * width)));
views.get("esm2").vw.setHeight((int)((1.2d * width) - ((1.1d) * width)));
views.get("checkbox1").vw.setLeft((int)((0.68d * width)));
views.get("checkbox1").vw.setWidth((int)((0.98d * width) - (0.68d * width)));
views.get("checkbox1").vw.setTop((int)(((1.2d) * width)));
views.get("checkbox1").vw.setHeight((int)((1.3d * width) - ((1.2d) * width)));
views.get("creat").vw.setLeft((int)((0.68d * width)));
views.get("creat").vw.setWidth((int)((0.98d * width) - (0.68d * width)));
// creat sits below save: save runs from 0.8 to 0.89 of the height and creat from 0.9 to 0.985, so
// at height 1280 save is 1024 to 1139 and creat is 1152 to 1260.
views.get("creat").vw.setTop((int)(((0.9d) * height)));
views.get("creat").vw.setHeight((int)((0.985d * height) - ((0.9d) * height)));
views.get("save").vw.setLeft((int)((0.68d * width)));
views.get("save").vw.setWidth((int)((0.98d * width) - (0.68d * width)));
views.get("save").vw.setTop((int)(((0.8d) * height)));
views.get("save").vw.setHeight((int)((0.89d * height) - ((0.8d) * height)));
views.get("imageview1").vw.setLeft((int)((0d * width)));
views.get("imageview1").vw.setWidth((int)((0.25d * width) - (0d * width)));
views.get("imageview1").vw.setTop((int)((0d * width)));
views.get("imageview1").vw.setHeight((int)((0.25d * width) - (0d * width)));
views.get("back").vw.setLeft((int)((0d * width)));
// back is a square with the screen width as its side, anchored at the top-left, with the same
// bounds as in the second screen.
views.get("back").vw.setWidth((int)((1d * width) - (0d * width)));
views.get("back").vw.setTop((int)((0d * width)));
views.get("back").vw.setHeight((int)((1d * width) - (0d * width)));
}
}
