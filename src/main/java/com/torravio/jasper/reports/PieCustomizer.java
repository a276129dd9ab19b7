/*
 * Restyles a JFreeChart 3D pie plot that JasperReports has built: clears the rendering hints, then
 * sets a white background, labels showing each section's key and percentage, grey link lines, a
 * shallow depth and see-through sections. Any failure is printed and not rethrown.
 */
package com.torravio.jasper.reports;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;

import net.sf.jasperreports.engine.JRChart;
import net.sf.jasperreports.engine.JRChartCustomizer;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot3D;

public class PieCustomizer implements JRChartCustomizer {

	@Override
	public void customize(JFreeChart chart, JRChart jasperChart) {
		try {
			chart.getRenderingHints().clear();
			// The cast throws if the chart's plot is not a PiePlot3D, and the catch below handles
			// it, so none of the styling is applied.
			PiePlot3D plot = (PiePlot3D) chart.getPlot();
			plot.setBackgroundPaint(Color.WHITE);
			// {0} is the section key and {2} its percentage, placed on a second line, e.g. "North"
			// over "(25%)".
			plot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0}\n({2})"));
			plot.setLabelBackgroundPaint(Color.white);
			plot.setLabelFont(new Font("sans", java.awt.Font.PLAIN, 10));
			plot.setLabelLinkMargin(0.0);
			plot.setLabelGap(0.05);
			plot.setLabelLinkPaint(new Color(200, 200, 200));
			plot.setLabelOutlinePaint(null);
			plot.setLabelShadowPaint(null);
			plot.setLabelPaint(Color.DARK_GRAY);
			plot.setDepthFactor(0.05);
			plot.setSectionOutlinesVisible(false);
			plot.setSectionOutlinePaint(null);
			plot.setShadowPaint(new Color(240, 240, 240));
			plot.setOutlinePaint(null);
			plot.setOutlineStroke(new BasicStroke(0.0f));
			plot.setInteriorGap(0.01);
			plot.setBackgroundAlpha(1.0f);
			plot.setForegroundAlpha(0.7f);
		}		
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
