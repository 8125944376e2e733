/*
 * A focusable label that switches between two screen manager labels each time it is executed,
 * drawn in uppercase in the orientation from Layout.orientation. enter reads the label for the
 * current value and measures it; execute flips the value and reloads the text.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ToggleLabel extends Screen
{
	private ScreenManager screenManager;

	private String text;

	private int x;
	private int y;
	private int width;
	private int height;

	private int currentValue;

	private int altValue;
	private int startValue;

	/**
	 * Starts on startValue; the text is unset until enter runs.
	 */
	public ToggleLabel(ScreenManager screenManager, int startValue, int altValue, Graphics graphics, Game game)
	{
		super(game);
		this.screenManager = screenManager;
		this.startValue = startValue;
		this.currentValue = startValue;
		this.altValue = altValue;
	}

	public final void render()
	{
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

	public final void execute()
	{
		super.execute();
		// Toggle between the two label values
		if (currentValue == startValue)
			currentValue = altValue;
		else
			currentValue = startValue;
		// width and height are not measured again here, so they keep the values from the last
		// enter.
		text = screenManager.getLabel(currentValue);
		text = text.toUpperCase();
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
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		// currentValue is not reset here, so a toggled choice survives leaving and re-entering.
		text = screenManager.getLabel(currentValue);
		text = text.toUpperCase();
		width = TextUtil.textWidth(text);
		height = TextUtil.getLineHeight();
		super.enter(callback);
	}
}
