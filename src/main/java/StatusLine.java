/*
 * Draws one status row: an uppercased label at (x, y) and a value placed at the far edge, either
 * horizontally or as vertical text on rotated screens. setText shortens the label with "..." so
 * that it leaves room for the width of "99:99:99" plus two spaces.
 */
import javax.microedition.lcdui.Graphics;

public final class StatusLine extends Screen {
	
	private Graphics graphics;
	private String label, value;
	private int margin, x, y, maxWidth, lineHeight;
	private boolean visible;
	
	public StatusLine(String label, String value, int margin, Graphics g, Game g2) {
		super(g2);
		graphics = g;
		this.label = label;
		this.value = value;
		this.visible = true;
		this.margin = margin;
	}
	
	/**
	 * Color index 1 when focused, otherwise 0 while the action is enabled, otherwise 2.
	 */
	public final void render() {
		// Textfarbe
		if (focused)
			TextUtil.setColor(1);
		else if (action.isEnabled())
			TextUtil.setColor(0);
		else
			TextUtil.setColor(2);

		switch(Layout.orientation) {
		case 0:
			TextUtil.drawText(label, x, y);
			// The value's right edge sits x in from the clip's right edge, mirroring the label's
			// margin.
			TextUtil.drawText(value, graphics.getClipWidth() - x - TextUtil.textWidth(value), y);			
			break;
		case 1:
			TextUtil.drawTextVertical(label, x, y);
			TextUtil.drawTextVertical(value, x, graphics.getClipHeight() - y - TextUtil.textWidth(value));
			break;
		case 2:
			TextUtil.drawTextVerticalMirrored(label, x, y);
			// Mirrored text runs the other way, so its width is added instead of subtracted.
			TextUtil.drawTextVerticalMirrored(value, x, graphics.getClipHeight() - y + TextUtil.textWidth(value));			
			break;
		}

		super.render();
	}
	
	public final boolean isVisible() {
		return visible;
	}
	
	public final int getHeight() {
		return lineHeight;
	}
	
	public final int getWidth() {
		return maxWidth;
	}
	
	public final int getX() {
		return x;
	}
	public final int getY() {
		return y;
	}
	
	/**
	 * In orientation 0, a changed x re-runs setText with the current strings.
	 */
	public final void setX(int pos) {
		if (x != pos && Config.orientation == 0) {
			x = pos;
			setText(label, value);
		} else
			x = pos;
	}
	
	public final void setY(int pos) {
		if (y != pos && (Config.orientation == 1
				|| Config.orientation == 2)) {
			y = pos;
			setText(label, value);
		} else
			y = pos;
	}
	
	/**
	 * maxWidth is the clip extent along the text direction minus both margins; orientations 1 and
	 * 2 use the height because the text runs vertically.
	 */
	public final void enter(Callback callback) {
		label = label.toUpperCase();
		value = value.toUpperCase();

		switch(Config.orientation) {
		case 0:
			maxWidth = graphics.getClipWidth() - 2 * margin;
			break;
		case 1:
		case 2:
			maxWidth = graphics.getClipHeight() - 2 * margin;
			break;
		}

		lineHeight = TextUtil.getLineHeight();
		super.enter(callback);
	}
	
	public final void setText(String label, String value) {
		this.label = label;
		this.value = value;
		
		this.label = this.label.toUpperCase();
		this.value = this.value.toUpperCase();
		
		int w1 = TextUtil.textWidth(this.label);
		
		int w2 = 0;

		switch(Config.orientation) {
		case 0:
			w2 = graphics.getClipWidth() - TextUtil.textWidth("99:99:99")
			- 2 * margin - TextUtil.textWidth("  ");
			break;
		case 1:
			w2 = graphics.getClipHeight() - TextUtil.textWidth("99:99:99")
			- 2 * margin - TextUtil.textWidth("  ");
			break;
		case 2:
			w2 = graphics.getClipHeight() - TextUtil.textWidth("99:99:99")
			- 2 * margin - TextUtil.textWidth("  ");
			break;
		}
		
		// Removes one character at a time and measures with "..." attached. For example, a clip
		// width of 240, margin 5, "99:99:99" 60 wide and two spaces 8 wide give w2 = 240 - 60 - 10
		// - 8 = 162.
		while (w1 > w2) {
			this.label = this.label.substring(0, this.label.length() - 1);
			w1 = TextUtil.textWidth(this.label + "...");
			if (w1 < w2)
				this.label += "...";
		}		
	}
}
