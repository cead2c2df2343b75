// Stand-in for the maker's shared framework: the sign-in page's captcha image (/static/hip). Each
// request makes a new random text, keeps it in the session's CAPTCHA_TEXT attribute for
// CaptchaUtil.verifyCaptchaOnLogin, and answers it drawn as a PNG image.
package com.calvodex.ads.fw.captcha;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.security.SecureRandom;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CaptchaImageServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			text.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
		}
		request.getSession().setAttribute("CAPTCHA_TEXT", text.toString());

		BufferedImage image = new BufferedImage(160, 50, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setColor(Color.LIGHT_GRAY);
		for (int i = 0; i < 6; i++) {
			g.drawLine(RANDOM.nextInt(160), RANDOM.nextInt(50), RANDOM.nextInt(160), RANDOM.nextInt(50));
		}
		g.setColor(Color.DARK_GRAY);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
		for (int i = 0; i < text.length(); i++) {
			g.drawString(String.valueOf(text.charAt(i)), 10 + i * 24, 34 + RANDOM.nextInt(8) - 4);
		}
		g.dispose();

		response.setHeader("Cache-Control", "no-store");
		response.setContentType("image/png");
		ImageIO.write(image, "png", response.getOutputStream());
	}
}
