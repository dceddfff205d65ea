/*
 * Breaks a Java2D shape into segment records and judges which MML control it matches from the
 * count and kinds of those segments. Each record keeps the segment type and the six-value
 * coordinate array that PathIterator fills. analyzePath appends the records to a list owned by the
 * caller, who then reads them to build the control.
 */
package com.selberia.eform.mfaic.mml.generating;

import com.selberia.eform.mfaic.mml.vo.MmlCtlType;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MMLGraphicPath {
	private static final Logger logger = LoggerFactory.getLogger(MMLGraphicPath.class);
	
	
	private int type;
	/**
	 * Same layout as PathIterator.currentSegment output: a move or line endpoint is in indices
	 * 0–1, and a cubic's final endpoint is in 4–5.
	 */
	private double[] points = new double[6];
	
	public int getType(){
		return this.type;
	}
	public void setType(int type){
		this.type = type;
	}
	
	public double[] getPoints(){
		return this.points;
	}
	/**
	 * Copies the first six values into the existing array, so the argument needs at least six
	 * elements and later changes to it don't reach this record.
	 */
	public void setPoints(double[] points){
		this.points[0] = points[0];
		this.points[1] = points[1];
		this.points[2] = points[2];
		this.points[3] = points[3];
		this.points[4] = points[4];
		this.points[5] = points[5];
	}
	
	
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("[type:").append(type)
		  .append(",points:[").append(points[0]).append(",").append(points[1]).append(",").append(points[2])
		                          .append(",").append(points[3]).append(",").append(points[4]).append(",").append(points[5])
		  .append("]]");
		return sb.toString();
	}
	
	
	/**
	 * Appends segments to pathList without clearing it first; the caller clears it after each
	 * shape.
	 */
	public static MmlCtlType analyzePath(Shape s, List<MMLGraphicPath> pathList){
		PathIterator pi = s.getPathIterator(null);
		
		MmlCtlType ctlType     = MmlCtlType.CTL_UNKNOWN;
		while (!pi.isDone()) {
			double[] vals = new double[6];
			int type = pi.currentSegment(vals);
			pi.next();
			
			//type : 0(SEG_MOVETO),1(SEG_LINETO),2(SEG_QUADTO),3(SEG_CUBICTO),4(SEG_CLOSE)
			if( type!=PathIterator.SEG_CLOSE ){
				MMLGraphicPath graphicPath = new MMLGraphicPath();
				graphicPath.setType(type);
				graphicPath.setPoints(vals);
				
				pathList.add(graphicPath);
			}
		}
		
		logger.debug("PathIterator isDone");
		
		
		// Classification goes by total list size, which counts anything the list already held on
		// entry.
		switch(pathList.size()){
		case 2:
			MMLGraphicPath path1 = pathList.get(0);
			if( path1.getType()==PathIterator.SEG_MOVETO ){
				MMLGraphicPath path2 = pathList.get(1);
				if( path2.getType()==PathIterator.SEG_LINETO ){
					ctlType = MmlCtlType.CTL_LN;
				} else if(path2.getType()==PathIterator.SEG_CUBICTO){	//Use Three points to approximate circle's arc
					
					//circle arc를 그리고, 별도의 좌표를 셋팅해야 하는데 아직 검토중
					
					//CV
					logger.warn("CTL_CV occurred");
				}
			}
			break;
		// Only coordinates are checked here, not segment types. For (0,0),(10,0),(10,5),(0,5) the
		// second pattern holds (y 0=0, x 10=10, y 5=5, x 0=0), giving CTL_RA.
		case 4:
			double[] p1 = pathList.get(0).getPoints();
			double[] p2 = pathList.get(1).getPoints();
			double[] p3 = pathList.get(2).getPoints();
			double[] p4 = pathList.get(3).getPoints();
			// Four points count as a rectangle when each side is horizontal or vertical in turn.
			if( (p1[0]==p2[0] && p2[1]==p3[1] && p3[0]==p4[0] && p4[1]==p1[1]) ||
					(p1[1]==p2[1] && p2[0]==p3[0] && p3[1]==p4[1] && p4[0]==p1[0]) ){
				ctlType = MmlCtlType.CTL_RA;
            }
			break;
		// A move followed by four cubics whose final endpoint (indices 4 and 5) returns to the
		// start point counts as CTL_RR.
		case 5:
			MMLGraphicPath path5 = pathList.get(4);
			if( pathList.get(0).getType()==PathIterator.SEG_MOVETO && 
					pathList.get(1).getType()==PathIterator.SEG_CUBICTO && pathList.get(2).getType()==PathIterator.SEG_CUBICTO && pathList.get(3).getType()==PathIterator.SEG_CUBICTO && path5.getType()==PathIterator.SEG_CUBICTO){
				double[] start5 = pathList.get(0).getPoints();
				double[] end5 = path5.getPoints();
				if( start5[0]==end5[4] && start5[1]==end5[5] ){
					//Arc
					ctlType = MmlCtlType.CTL_RR;
                }
            }
			break;
		// Same test for two sub-paths of two cubics each; the last endpoint is compared only with
		// the first move.
		case 6:
			MMLGraphicPath path6 = pathList.get(5);
			if( pathList.get(0).getType()==PathIterator.SEG_MOVETO && 
				pathList.get(1).getType()==PathIterator.SEG_CUBICTO && pathList.get(2).getType()==PathIterator.SEG_CUBICTO && 
				pathList.get(3).getType()==PathIterator.SEG_MOVETO && pathList.get(4).getType()==PathIterator.SEG_CUBICTO && path6.getType()==PathIterator.SEG_CUBICTO){
				
				double[] start6 = pathList.get(0).getPoints();
				double[] end6 = path6.getPoints();
				if( start6[0]==end6[4] && start6[1]==end6[5] ){
					//Arc
					ctlType = MmlCtlType.CTL_RR;
                }
            }
			break;
		}
		
		// Unmatched shapes are logged segment by segment and reported as CTL_UNKNOWN.
		if( ctlType==MmlCtlType.CTL_UNKNOWN ){
			logger.debug("Unknown pattern");
			
			for(MMLGraphicPath path : pathList){
				logger.debug(path.toString());
            }
        }
		
		return ctlType;
	}
}
