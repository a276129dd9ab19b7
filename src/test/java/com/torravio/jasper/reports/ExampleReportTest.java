/*
 * Fills the example saldos report through JasperServer and checks its single page. Then checks the
 * labels and background that PieCustomizer sets on a 3D pie chart.
 */
package com.torravio.jasper.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.List;
import java.util.Locale;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintImage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.data.general.DefaultPieDataset;
import org.junit.Test;

import standin.JasperServer;

public class ExampleReportTest {

	@Test
	public void exampleReportFills() throws Exception {
		// The US locale gives the English month abbreviation in the title.
		Locale.setDefault(Locale.US);
		JasperPrint print = JasperServer.fill("2026-03-31");
		assertEquals(1, print.getPages().size());
		List<JRPrintElement> elements = print.getPages().get(0).getElements();
		// The title date has the same dd-MMM-yyyy form that Dates.MonthInLetters returns.
		assertEquals("Saldos al 31-Mar-2026", ((JRPrintText) elements.get(0)).getFullText());
		assertTrue(elements.get(1) instanceof JRPrintImage);
	}

	@Test
	public void pieCustomizerLabelsKeyAndPercent() {
		DefaultPieDataset dataset = new DefaultPieDataset();
		dataset.setValue("1.1.01", 25);
		dataset.setValue("2101", 75);
		JFreeChart chart = ChartFactory.createPieChart3D("", dataset, false, false, false);
		// customize runs here with null as its second argument.
		new PieCustomizer().customize(chart, null);
		PiePlot3D plot = (PiePlot3D) chart.getPlot();
		// Each label shows the key and, on a new line, its share of the total: 25 of 100 is 25%.
		assertEquals("1.1.01\n(25%)", plot.getLabelGenerator().generateSectionLabel(dataset, "1.1.01"));
		assertEquals(Color.WHITE, plot.getBackgroundPaint());
	}

}
