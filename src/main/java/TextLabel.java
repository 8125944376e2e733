/*
 * A focusable text item that draws its label in uppercase, in the orientation set by
 * Layout.orientation, and reports the label's measured size for layout.
 */
import javax.microedition.lcdui.Graphics;

public final class TextLabel extends Screen
{
	private ScreenManager screenManager;

	private String text;

	private int x;
	private int y;
	private int width;
	private int height;

	private int stateIndex;

	/**
	 * The text stays unset until enter looks it up by stateIndex.
	 */
	public TextLabel(ScreenManager screenManager, int stateIndex, Graphics graphics, Game game)
	{
		super(game);
		this.screenManager = screenManager;
		this.stateIndex = stateIndex;
	}

	public TextLabel(String text, Graphics graphics, Game game)
	{
		super(game);
		stateIndex = -1;
		this.text = text;
	}

	public final void render()
	{
		// Focus takes precedence over the enabled state when the colour is chosen.
		if (super.focused)
		{
			TextUtil.setColor(1);
		} else
		if (super.action.isEnabled())
		{
			TextUtil.setColor(0);
		} else
		{
			TextUtil.setColor(2);
		}
		switch (Layout.orientation)
		{
		// Any other orientation draws no text but still calls super.render.
		default:
			break;

		case 0:
			TextUtil.drawText(text, x, y);
			break;

		case 1:
			TextUtil.drawTextVertical(text, x, y);
			break;

		case 2:
			TextUtil.drawTextVerticalMirrored(text, x, y);
			break;
		}

		super.render();
	}

	public final boolean isVisible()
	{
		return true;
	}

	public final int getHeight()
	{
		return height;
	}

	public final int getWidth()
	{
		return width;
	}

	public final int getX()
	{
		return x;
	}

	public final int getY()
	{
		return y;
	}

	public final void setX(int i)
	{
		x = i;
	}

	public final void setY(int i)
	{
		y = i;
	}

	public final void enter(Callback callback)
	{
		// -1 means the text was given directly instead of looked up
		if (stateIndex != -1)
			text = screenManager.getLabel(stateIndex);
		// The size is measured after uppercasing so that it matches the drawn text. enter must run
		// before render, because with this lookup constructor the text is null until then.
		text = text.toUpperCase();
		width = TextUtil.textWidth(text);
		height = TextUtil.getLineHeight();
		super.enter(callback);
	}
}
