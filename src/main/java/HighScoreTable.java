/*
 * Keeps a five-place table of scores with four-character names, runs a name-entry screen on a grid
 * of letters, and stores the table with saved game state in one record. insertScore places a new
 * score and keeps its slot in selectedIndex. The editor draw, cursor moves and pressKey then edit
 * that slot's name, and pressKey or cancelEntry ends the entry. drawEntries highlights the slot
 * once and clears selectedIndex, so editing must come first. saveScores and loadScores share one
 * fixed byte layout.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class HighScoreTable {

    /**
     * Four rows of seven cells; pressKey treats '-' (index 26) as delete and '=' (index 27) as
     * confirm rather than typing them.
     */
    private static char[][] letterGrid = {
        {'A', 'B', 'C', 'D', 'E', 'F', 'G'},
        {'H', 'I', 'J', 'K', 'L', 'M', 'N'},
        {'O', 'P', 'Q', 'R', 'S', 'T', 'U'},
        {'V', 'W', 'X', 'Y', 'Z', '-', '='},
    };
    /**
     * Name being typed, at most four characters; insertScore copies it into the new slot before
     * editing starts.
     */
    private String currentName = "";
    private String[] names = new String[5];
    private int[] scores = new int[5];
    /**
     * Slot being edited or highlighted, -1 for none; code that indexes names or scores with it
     * needs insertScore to have set it.
     */
    private int selectedIndex = -1;
    private boolean redrawAll = true;
    private boolean redrawCursor = true;
    private int cursorCol = 0;
    private int cursorRow = 0;
    private int prevCol = 0;
    private int prevRow = 0;
    private int entryCount = 5;

    public HighScoreTable() {
        for (int i = 0; i < entryCount; i++) {
            // Four spaces mark an empty name, which drawEntries shows as four placeholder glyphs;
            // saveScores reads four characters from each name.
            names[i] = "    ";
            scores[i] = 0;
        }
    }

    /**
     * Finds the first slot whose score is strictly lower, shifts it and the slots below down one,
     * dropping the last, and returns the slot or -1. Example: scores 500, 400, 300, 200, 100 with
     * 350 gives slot 2 and drops 100; with 100 a tie never moves up, so -1.
     */
    public final int insertScore(int score) {
        for (int i = 0; i < entryCount; i++) {
            if (score > scores[i]) {
                for (int j = entryCount - 1; j > i; j--) {
                    names[j] = names[j - 1];
                    scores[j] = scores[j - 1];
                }
                names[i] = currentName;
                scores[i] = score;
                selectedIndex = i;
                return i;
            }
        }
        return -1;
    }

    public final void drawEntries(Graphics graphics, Image image) {
        graphics.setClip(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
        DrawUtil.drawImageClipped(graphics, image, 78, 50, 58, 13, 30, 13);
        DrawUtil.drawImageClipped(graphics, image, 34, 70, 0, 28, 23, 13);
        DrawUtil.drawImageClipped(graphics, image, 78, 70, 23, 28, 23, 13);
        DrawUtil.drawImageClipped(graphics, image, 122, 70, 46, 28, 23, 13);
        DrawUtil.drawImageClipped(graphics, image, 43, 88, 77, 27, 8, 62);

        // Rows sit 12 pixels apart from y 90; only the selected row gets a red band and its rank
        // number.
        for (int i = 0; i < entryCount; i++) {
            int yPos = 90 + i * 12;
            if (i == selectedIndex) {
                graphics.setClip(0, yPos - 1, GameConstants.viewWidth, 12);
                graphics.setColor(204, 0, 0);
                graphics.fillRect(0, yPos - 1, GameConstants.viewWidth, 12);
                DrawUtil.drawNumber(graphics, image, i + 1, 43, yPos, 0, 80, 7, 10);
            }
            DrawUtil.drawNumber(graphics, image, scores[i], 118, yPos, 0, 80, 7, 10);
            if (names[i].equals("    ")) {
                for (int j = 0; j < 4; j++) {
                    DrawUtil.drawImageClipped(graphics, image, 69 + j * 10, yPos, 63, 71, 9, 9);
                }
            } else {
                DrawUtil.drawBitmapText(graphics, image, 57, yPos, 0, 41, names[i]);
            }
        }
        // The highlight lasts one draw; drawEditor, pressKey and cancelEntry must not run after
        // this until insertScore sets a slot again.
        selectedIndex = -1;
    }

    public final void drawEditor(Graphics graphics, Image image) {
        // The full repaint shows the score being entered, the name, the letter grid and the cursor
        // box, each cell 9 by 10 pixels from (58, 109).
        if (redrawAll) {
            redrawAll = false;
            graphics.setClip(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
            DrawUtil.drawImageClipped(graphics, image, 43, 65, 0, 0, 90, 12);
            DrawUtil.drawImageClipped(graphics, image, 43, 77, 0, 12, 57, 16);
            DrawUtil.drawNumber(graphics, image, scores[selectedIndex], 76, 50, 0, 80, 7, 10);
            DrawUtil.drawBitmapText(graphics, image, 59, 98, 0, 41, currentName);
            DrawUtil.drawImageClipped(graphics, image, 59, 110, 0, 41, 62, 39);
            graphics.setColor(255, 0, 0);
            graphics.setClip(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
            graphics.drawRect(58 + cursorCol * 9, 109 + cursorRow * 10, 9, 10);
        }

        // The partial repaint redraws the name strip, then paints the old cursor box black before
        // drawing the new one in red.
        if (redrawCursor) {
            redrawCursor = false;
            graphics.setColor(0, 0, 0);
            graphics.setClip(59, 98, 60, 10);
            graphics.fillRect(59, 98, 60, 10);
            DrawUtil.drawBitmapText(graphics, image, 59, 98, 0, 41, currentName);
            graphics.setColor(0, 0, 0);
            graphics.setClip(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
            graphics.drawRect(58 + prevCol * 9, 109 + prevRow * 10, 9, 10);
            graphics.setColor(255, 0, 0);
            graphics.drawRect(58 + cursorCol * 9, 109 + cursorRow * 10, 9, 10);
        }
    }

    public final void moveCursorUp() {
        redrawCursor = true;
        prevCol = cursorCol;
        prevRow = cursorRow;
        cursorRow--;
        if (cursorRow < 0) {
            cursorRow = letterGrid.length - 1;
        }
    }

    public final void moveCursorDown() {
        redrawCursor = true;
        prevCol = cursorCol;
        prevRow = cursorRow;
        cursorRow++;
        if (cursorRow > letterGrid.length - 1) {
            cursorRow = 0;
        }
    }

    /**
     * Moves in reading order and stops at the first cell; from column 0 it goes to the last column
     * of the row above, so (0, 2) becomes (6, 1). moveCursorRight mirrors this, stopping at the
     * last cell.
     */
    public final void moveCursorLeft() {
        if (cursorCol > 0 || cursorRow > 0) {
            redrawCursor = true;
            prevCol = cursorCol;
            prevRow = cursorRow;
            cursorCol--;
            if (cursorCol < 0) {
                cursorCol = letterGrid[prevRow].length - 1;
                cursorRow--;
            }
        }
    }

    public final void moveCursorRight() {
        if (cursorCol < letterGrid[cursorRow].length - 1 || cursorRow < letterGrid.length - 1) {
            redrawCursor = true;
            prevCol = cursorCol;
            prevRow = cursorRow;
            cursorCol++;
            if (cursorCol > letterGrid[prevRow].length - 1) {
                cursorCol = 0;
                cursorRow++;
            }
        }
    }

    public final boolean pressKey() {
        redrawCursor = true;
        // Every row has seven cells, so this is the reading-order index, 0 to 27.
        int gridIndex = cursorCol + cursorRow * letterGrid[cursorRow].length;
        switch (gridIndex) {
            default:
                // Adds the letter, or replaces the fourth once full: ABCD plus E gives ABCE.
                // Reaching four characters jumps the cursor to the confirm cell.
                if (currentName.length() < 4) {
                    currentName += letterGrid[cursorRow][cursorCol];
                } else {
                    currentName = currentName.substring(0, 3) + letterGrid[cursorRow][cursorCol];
                }
                if (currentName.length() == 4) {
                    prevCol = cursorCol;
                    prevRow = cursorRow;
                    cursorCol = letterGrid[prevRow].length - 1;
                    cursorRow = letterGrid.length - 1;
                }
                break;
            case 26:
                if (currentName.length() > 0) {
                    currentName = currentName.substring(0, currentName.length() - 1);
                }
                break;
            case 27:
                // Confirm pads the name with spaces to four characters, asks for a full repaint
                // and returns true to end entry; other cells return false.
                names[selectedIndex] = currentName;
                while (names[selectedIndex].length() < 4) {
                    names[selectedIndex] += " ";
                }
                redrawAll = true;
                return true;
        }
        return false;
    }

    /**
     * The slot keeps its score but gets the empty-name marker.
     */
    public final void cancelEntry() {
        names[selectedIndex] = "    ";
        redrawAll = true;
        selectedIndex = -1;
    }

    /**
     * Writes nine ints of settings and saved game state, then five entries of four chars and one
     * int; writeChar takes two bytes, so that is 36 + 5 × 12 = 96 bytes. Errors are caught per
     * block, so later blocks are still written.
     */
    public final void saveScores(String storeName) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream dataStream = new DataOutputStream(byteStream);
        try {
            dataStream.writeInt(OptionsMenu.settings[0]);
            dataStream.writeInt(OptionsMenu.settings[1]);
            dataStream.writeInt(GameCanvas.mapNumber);
            dataStream.writeInt(GameCanvas.savedLives);
            dataStream.writeInt(GameCanvas.savedEnergy);
            dataStream.writeInt(GameCanvas.savedSpeedLevel);
            dataStream.writeInt(GameCanvas.savedWeapon);
            dataStream.writeInt(GameCanvas.savedScore);
            dataStream.writeInt(GameCanvas.savedMode);
        } catch (Exception exception) {
            System.out.println("save error " + exception.getMessage());
        }
        for (int i = 0; i < entryCount; i++) {
            try {
                for (int j = 0; j < 4; j++) {
                    dataStream.writeChar(names[i].charAt(j));
                }
                dataStream.writeInt(scores[i]);
            } catch (Exception exception) {
                System.out.println(exception.getMessage());
            }
        }
        RecordStore recordStore = null;
        try {
            // The whole table lives in record 1: an empty store gets it added, otherwise record 1
            // is overwritten.
            recordStore = RecordStore.openRecordStore(storeName, true);
            if (recordStore.getNumRecords() < 1) {
                recordStore.addRecord(byteStream.toByteArray(), 0, byteStream.size());
            } else {
                recordStore.setRecord(1, byteStream.toByteArray(), 0, byteStream.size());
            }
        } catch (Exception exception) {
            System.out.println(exception.getMessage());
        }
        // Closed whether or not the write failed, so a failing save leaves no store open.
        try {
            if (recordStore != null) recordStore.closeRecordStore();
        } catch (Exception exception) {
            System.out.println(exception.getMessage());
        }
    }

    /**
     * The store is opened with create set, so a missing one is made empty; only a record 1 with
     * data is parsed, in saveScores' order.
     */
    public final void loadScores(String storeName) {
        byte[] recordData = null;
        int recordSize = -1;
        try {
            RecordStore recordStore = RecordStore.openRecordStore(storeName, true);
            if (recordStore.getNumRecords() >= 1) {
                recordSize = recordStore.getRecordSize(1);
                recordData = new byte[recordSize];
                recordStore.getRecord(1, recordData, 0);
            }
            recordStore.closeRecordStore();
        } catch (Exception exception) {
            System.out.println(exception.getMessage());
        }
        if (recordSize > 0) {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(recordData);
            DataInputStream dataStream = new DataInputStream(inputStream);
            try {
                OptionsMenu.settings[0] = dataStream.readInt();
                OptionsMenu.settings[1] = dataStream.readInt();
                GameCanvas.mapNumber = dataStream.readInt();
                GameCanvas.savedLives = dataStream.readInt();
                GameCanvas.savedEnergy = dataStream.readInt();
                GameCanvas.savedSpeedLevel = dataStream.readInt();
                GameCanvas.savedWeapon = dataStream.readInt();
                GameCanvas.savedScore = dataStream.readInt();
                GameCanvas.savedMode = dataStream.readInt();
            } catch (Exception exception) {
                System.out.println("read error" + exception.getMessage());
            }
            for (int i = 0; i < entryCount; i++) {
                try {
                    names[i] = "";
                    for (int j = 0; j < 4; j++) {
                        names[i] += dataStream.readChar();
                    }
                    scores[i] = dataStream.readInt();
                } catch (Exception exception) {
                    System.out.println(exception.getMessage());
                }
            }
        }
        // With no stored top score, a default first entry scoring 1000 is put in place.
        if (scores[0] == 0) {
            names[0] = "ERDO";
            scores[0] = 1000;
        }
    }
}
