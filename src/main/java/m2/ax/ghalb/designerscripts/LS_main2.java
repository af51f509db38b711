/*
 * Lays out the second screen by giving each named view an absolute left, top, width and height
 * computed from fractions of the screen width and height. Most sizes are written as a far edge
 * minus a near edge, so each size is the gap between two fractions. A square as tall as the screen
 * is wide sits at the top and holds back and imageview1, and panel1 fills the strip below it. A
 * right-hand column stacks esm, checkbox1, hearts and save from the bottom of that square
 * downward.
 */
package m2.ax.ghalb.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_main2{
public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate(0.3);
views.get("panel1").vw.setLeft((int)((0d * width)));
views.get("panel1").vw.setWidth((int)((1d * width) - (0d * width)));
// Tops measured in width units start below a square whose side is the screen width; at 720x1280
// panel1 starts at 720 and is 1280 - 720 = 560 tall, and this height is negative whenever height
// is less than width.
views.get("panel1").vw.setTop((int)(((1d) * width)));
views.get("panel1").vw.setHeight((int)((1d * height) - ((1d) * width)));
views.get("paszamine").vw.setLeft((int)((0d * width)));
views.get("paszamine").vw.setWidth((int)((0.33d * width) - (0d * width)));
views.get("paszamine").vw.setTop((int)((0d * width)));
views.get("paszamine").vw.setHeight((int)(((1d * height) - ((1d) * width)) - ((0d) * width)));
views.get("label4").vw.setLeft((int)((0.005d * width)));
// The cast truncates the whole difference, not each edge: 0.32*720 - 0.005*720 = 230.4 - 3.6 =
// 226.8, which gives a width of 226.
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
views.get("esm").vw.setTop((int)(((1.02d) * width)));
views.get("esm").vw.setHeight((int)((1.12d * width) - ((1.02d) * width)));
views.get("checkbox1").vw.setLeft((int)((0.66d * width)));
views.get("checkbox1").vw.setWidth((int)((1d * width) - (0.66d * width)));
views.get("checkbox1").vw.setTop((int)(((1.13d) * width)));
views.get("checkbox1").vw.setHeight((int)((1.23d * width) - ((1.13d) * width)));
views.get("hearts").vw.setLeft((int)((0.68d * width)));
views.get("hearts").vw.setWidth((int)((0.98d * width) - (0.68d * width)));
views.get("hearts").vw.setTop((int)(((1.24d) * width)));
// hearts mixes units, running from 1.24 of the width down to 0.895 of the height; at 720x1280 that
// is 1145.6 - 892.8, so 252 pixels, and it shrinks as height falls relative to width.
views.get("hearts").vw.setHeight((int)((0.895d * height) - ((1.24d) * width)));
views.get("save").vw.setLeft((int)((0.68d * width)));
views.get("save").vw.setWidth((int)((0.98d * width) - (0.68d * width)));
// save sits below hearts in height units, from 0.9 to 0.985 of the height, which at height 1280
// puts it at 1152 and makes it 108 tall.
views.get("save").vw.setTop((int)(((0.9d) * height)));
views.get("save").vw.setHeight((int)((0.985d * height) - ((0.9d) * height)));
views.get("imageview1").vw.setLeft((int)((0d * width)));
views.get("imageview1").vw.setWidth((int)((0.25d * width) - (0d * width)));
views.get("imageview1").vw.setTop((int)((0d * width)));
views.get("imageview1").vw.setHeight((int)((0.25d * width) - (0d * width)));
views.get("back").vw.setLeft((int)((0d * width)));
views.get("back").vw.setWidth((int)((1d * width) - (0d * width)));
views.get("back").vw.setTop((int)((0d * width)));
views.get("back").vw.setHeight((int)((1d * width) - (0d * width)));
// exite covers the middle 80 percent of the width and the band from 0.35 to 0.65 of the height, on
// top of the regions given to the other views.
views.get("exite").vw.setLeft((int)((0.1d * width)));
views.get("exite").vw.setWidth((int)((0.9d * width) - (0.1d * width)));
views.get("exite").vw.setTop((int)(((0.35d) * height)));
views.get("exite").vw.setHeight((int)((0.65d * height) - ((0.35d) * height)));
views.get("matn").vw.setLeft((int)((0.02d * width)));
views.get("matn").vw.setWidth((int)((0.78d * width) - (0.02d * width)));
views.get("matn").vw.setTop((int)(((0.02d) * width)));
views.get("matn").vw.setHeight((int)((0.2d * height) - ((0.02d) * width)));
views.get("cancel").vw.setLeft((int)((0.2d * width)));
views.get("cancel").vw.setWidth((int)((0.59d * width) - (0.2d * width)));
views.get("cancel").vw.setTop((int)(((0.21d) * height)));
views.get("cancel").vw.setHeight((int)((0.29d * height) - ((0.21d) * height)));
}
}
