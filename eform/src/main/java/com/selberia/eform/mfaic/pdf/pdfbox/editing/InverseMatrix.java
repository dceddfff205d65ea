/*
 * Wraps a PDFBox Matrix that maps points and rectangles from a y-down layout into PDF's y-up
 * space, with optional quarter-turn rotation.
 */
package com.selberia.eform.mfaic.pdf.pdfbox.editing;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.apache.pdfbox.util.Matrix;

public class InverseMatrix {
	Matrix matrix;
	
	public InverseMatrix() {
		// The default flips y: (x, y) becomes (x, -y). After setTranslateY(800), y=20 maps to 780.
		matrix = new Matrix(1, 0, 0, -1, 0, 0);
	}
	
	public InverseMatrix(Matrix matrix) {
		this.matrix = matrix;
	}
	
	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}
	
	public void setTranslateY(float translateY) {
		// Entry (2,1) is the f term that is added to every transformed y.
		matrix.setValue(2, 1, translateY);
	}
	
	public void rotate(int rotation) {
		// Angles that are not multiples of 90 are ignored.
		if (rotation % 90 == 0)
			matrix.rotate(Math.toRadians(rotation));
	}

	public void transform(Point2D point) { 
		matrix.transform(point);
	}
	
	public Point2D transformPoint(float left, float top) {
		return matrix.transformPoint(left, top);
	}
	
	public Rectangle2D.Float transform (float left, float top, float width, float height) {
		Point2D pt = matrix.transformPoint(left, top);
		Point2D pt2 = matrix.transformPoint(left + width, top + height);
		// Width and height are differences between the mapped corners, so under the default flip a
		// height of 30 comes out as -30.
		return new Rectangle2D.Float((float)pt.getX(), (float)pt.getY(), (float)(pt2.getX() - pt.getX()), (float)(pt2.getY() - pt.getY()));		
	}
}
