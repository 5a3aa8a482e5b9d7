/*
 * Renders HTML into a PDF on an output stream. The constructor opens the document, export may be
 * called repeatedly to append parsed HTML, and closeDocument finishes it. Every font the HTML
 * parser asks for is served from one CJK base font, chosen once and cached for the whole class.
 */
package com.lc.ibps.form.form.pdf.util;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.Map;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontProvider;
import com.lowagie.text.html.simpleparser.HTMLWorker;
import com.lowagie.text.html.simpleparser.StyleSheet;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfWriter;

/**
 * HTML 写成 PDF。中文字体：本机 CJK 字体文件（嵌入），没有时用 STSong-Light（不嵌入）。
 */
public class PdfExporter {

	private static final String[] CJK_FONTS = { "/usr/share/fonts/truetype/wqy/wqy-zenhei.ttc",
			"/usr/share/fonts/truetype/arphic/uming.ttc" };
	private static BaseFont baseFont;

	private final Document document = new Document();
	private final PdfWriter writer;

	public PdfExporter(OutputStream os) {
		writer = PdfWriter.getInstance(document, os);
		document.open();
	}

	public PdfExporter export(String html) throws IOException {
		// Reporting every name as registered sends all text through this provider. Requested name,
		// encoding and embedding are ignored; only size, style and color pass through.
		FontProvider fonts = new FontProvider() {
			public boolean isRegistered(String name) {
				return true;
			}

			public Font getFont(String name, String encoding, boolean embedded, float size, int style, Color color) {
				return new Font(baseFont(), size, style, color);
			}
		};
		for (Element element : HTMLWorker.parseToList(new StringReader(html), new StyleSheet(), Map.of("font_factory", fonts))) {
			document.add(element);
		}
		return this;
	}

	public void closeDocument() {
		writer.setPageEmpty(false); // an empty template gives a blank page
		document.close();
	}

	private static synchronized BaseFont baseFont() {
		try {
			for (String path : CJK_FONTS) {
				// The first font file that exists, in list order, wins, using face 0 of the
				// collection with Identity-H encoding. If none exists, the non-embedded font is
				// cached instead, and any creation error becomes an IllegalStateException.
				if (baseFont == null && new File(path).isFile()) {
					baseFont = BaseFont.createFont(path + ",0", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
				}
			}
			return baseFont != null ? baseFont : (baseFont = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", false));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
