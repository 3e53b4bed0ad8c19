/*
 * Holds the sound and difficulty options as indices into optionValues, stored in the static
 * settings array, and draws and edits them. paint shows both rows, with the selected row in white
 * and flanked by arrows and the other row in gold. changeOption steps the selected value with
 * wraparound or switches rows. The static sound helpers call MidiPlayer only while settings[0] is
 * 0.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class OptionsMenu {
	/**
	 * Index 0 is sound, where 0 shows the on label; index 1 is difficulty, which starts at 1.
	 */
	public static int[] settings = {
			0, 1
	};
	private static final String[][] optionValues = {
			{
					"打开", "关闭"
			}, {
					"简单", "困难"
			}
	};
	private static final int[] GOLDEN_COLOR = {
			16777215, 16252698
	};
	/**
	 * 0 is the sound row, drawn lower at y 94; 1 is the difficulty row at y 66.
	 */
	private int selectedRow = 0;

	public static final void playOnce(String name) {
		if (settings[0] == 0) {
			MidiPlayer.playOnce(name);
		}

	}

	public static final void playLoop(String midi) {
		// A null name plays nothing, even when sound is on.
		if (settings[0] == 0 && midi != null) {
			MidiPlayer.playLoop(midi);
		}

	}

	public final void stopSound() {
		if (settings[0] == 0) {
			MidiPlayer.stop();
		}

	}

	public final void paint(Graphics graphics) {
		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		graphics.setClip(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
		graphics.setColor(247, 255, 26);
		DrawUtil.drawTextAt(graphics, "设  置", 69, 40);
		if (this.selectedRow == 0) {
			DrawUtil.drawArrow(graphics, 93, 96, 0, 16739852);
			DrawUtil.drawArrow(graphics, 138, 96, 1, 16739852);
			graphics.setColor(16777215);
			DrawUtil.drawTextAt(graphics, "声    音", 39, 94);
			DrawUtil.drawLabel(graphics, optionValues[0][settings[0]], 103, 94, 16777215, 0);
		} else {
			graphics.setColor(16252698);
			DrawUtil.drawTextAt(graphics, "声    音", 39, 94);
			DrawUtil.drawLabel(graphics, optionValues[0][settings[0]], 103, 94, 16252698, 0);
		}

		if (this.selectedRow == 1) {
			DrawUtil.drawArrow(graphics, 93, 68, 0, 16739852);
			DrawUtil.drawArrow(graphics, 138, 68, 1, 16739852);
			graphics.setColor(16777215);
			DrawUtil.drawTextAt(graphics, "难    度", 39, 66);
			DrawUtil.drawLabel(graphics, optionValues[1][settings[1]], 103, 66, 16777215, 0);
		} else {
			graphics.setColor(16252698);
			DrawUtil.drawTextAt(graphics, "难    度", 39, 66);
			DrawUtil.drawLabel(graphics, optionValues[1][settings[1]], 103, 66, 16252698, 0);
		}
	}

	/**
	 * 0 steps left and 1 steps right, wrapping around: with two values, 0 minus one becomes 1 and
	 * 1 plus one becomes 0. 2 toggles the row, and any other action does nothing.
	 */
	public final void changeOption(int action) {
		switch (action) {
		case 0:
			settings[this.selectedRow]--;
			if (settings[this.selectedRow] < 0) {
				settings[this.selectedRow] = (optionValues[this.selectedRow].length - 1);
			}
			break;
		case 1:
			settings[this.selectedRow]++;
			if (settings[this.selectedRow] > optionValues[this.selectedRow].length - 1) {
				settings[this.selectedRow] = 0;
			}
			break;
		case 2:
			this.selectedRow = 1 - this.selectedRow;
		}
	}
}
