/*
 * Draws a string list in three ways that share these fields. A paged list with a scroll bar uses
 * setLines, moveUp, moveDown and paintMenu. An upward credits-style scroll uses setLines and then
 * animateScroll on each tick. A three-lines-per-page reveal uses setLayout and then
 * drawScrollingLines each frame. topIndex means a different thing in each: a page index, the first
 * scrolled line, or a frame counter for pauses.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScrollingMenu
{
    public int height = 0;
    public int width = 0;
    public String[] lines;
    public int left = 0;
    public int top = 0;
    public int itemsPerRow = 0;
    public int pageCount = 0;
    public int lineHeight = 18;
    public int lineGap = 2;
    public int textColor = 16252698;
    public boolean dirty = true;
    public int scrollBarWidth = 9;
    public int thumbColor = 16252698;
    public int arrowColor = 16739852;
    public int margin = 4;
    /**
     * Field initialisers run in order, so lineHeight is already 18 here and this starts at -18;
     * nothing in this class changes it.
     */
    public int scrollOffset = 0 - lineHeight;
    public int topIndex = 0;
    public int currentPage = 0;
    public int elapsedTime = 0;
    public boolean scrollFinished = false;
    /**
     * Initialisers run before the constructor body sets height, so this is 0 until resetState
     * recomputes it from the real height.
     */
    public int lineScrollY = this.height / 2;
    /**
     * Per-line state for the reveal mode, sized for the itemsPerRow of 3 that setLayout sets: the
     * revealed pixel width here and a finished flag below.
     */
    public int[] textOffsets = new int[3];
    public boolean[] lineDone = new boolean[3];
    
    public ScrollingMenu(int w, int h)
    {
        width = w;
        height = h;
    }
    
    private final void resetState()
    {
        dirty = true;
        topIndex = 0;
        currentPage = 0;
        elapsedTime = 0;
        scrollFinished = false;
        lineScrollY = height / 2;
    }

    public final void setLines(String[] menuItems)
    {
        resetState();
        lines = menuItems;
    }
    
    /**
     * Index and page move together without bounds here; paintMenu clamps both on its next redraw.
     */
    public final void moveDown()
    {
        dirty = true;
        topIndex ++;
        currentPage ++;
    }
	        
    public final void moveUp()
    {
        dirty = true;
        topIndex --;
        currentPage --;
    }
    
    public final void paintMenu(Graphics g)
    {
        int pageCount;
        int scrollThumb;
        
        // Redraws only after setLines, moveUp or moveDown has set dirty, so repeated calls with no
        // input leave the screen untouched.
        if (dirty)
        {
        	dirty = false;
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            int itemHeight = lineHeight + lineGap;
            // height - top must be at least itemHeight (20 by default); otherwise this is 0 and
            // the modulo below throws ArithmeticException.
            int itemsPerPage = (this.height - this.top) / (itemHeight);
            
            // Rounded-up page count: 7 lines at 3 per page gives 3. An empty list gives 0, and the
            // thumb division below then throws.
            if (lines.length % itemsPerPage == 0)
            {
            	pageCount = lines.length / itemsPerPage;
            }
            else
            {
            	pageCount = lines.length / itemsPerPage + 1;
            }
            if (this.topIndex > pageCount - 1)
            {
                this.topIndex = pageCount - 1;
            }
            else if (this.topIndex < 0)
            {
                this.topIndex = 0;
            }

            // lines
            g.setClip(0 , 0, GameConstants.viewWidth, GameConstants.viewHeight);
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, this.width, this.height);
                        
            
            // scroll bar background
            g.setColor(255, 0, 0);
            g.fillRect(this.width - this.scrollBarWidth - 1, this.margin+4, this.scrollBarWidth, this.height - this.margin*2 - 8);
            g.setColor(this.thumbColor);
            //scroll bar thumb
            scrollThumb = (this.height - this.margin*2 - 8 - 1) / pageCount;
            if (this.currentPage > pageCount - 1)
            {
                this.currentPage = pageCount - 1;
            }
            else if (this.currentPage < 0)
            {
                this.currentPage = 0;
            }
            g.fillRect(this.width - this.scrollBarWidth, this.margin+4 + 1 + this.currentPage * scrollThumb, this.scrollBarWidth - 2, scrollThumb);
            
            // up arrow
            if (this.currentPage != 0)
            {
            	this.drawArrow(g, this.width - this.scrollBarWidth - 1, 1, 0, this.arrowColor);
            }
            // down arrow
            if (this.currentPage != pageCount - 1)
            {
            	this.drawArrow(g, this.width - scrollBarWidth - 1, this.height - margin - 1, 1, this.arrowColor);
            }

            for (int i = 0; i < itemsPerPage; i++)
            {
                if (this.topIndex *itemsPerPage + i < lines.length)
                {
                	int lineWidth = g.getFont().stringWidth(lines[(this.topIndex * itemsPerPage) + i]);
                	DrawUtil.drawTextCentered(g, lines[(this.topIndex * itemsPerPage) + i], this.textColor, this.centeredOffset(left, lineWidth), this.top + (itemHeight * i), lineWidth, this.lineHeight);
                }
                else
                {
                	break;
                }
            }
        }
    }
     public final int centeredOffset (int textStart, int strWidth)
     {
    	 // Centres within the width left over after both insets, the scroll bar and one pixel.
    	 // Example: width 240, left 0, text 100, bar 9 gives 65; wider text clamps to the inset.
    	 int startPixel = (width - 2*textStart - strWidth - scrollBarWidth - 1) / 2;
    	 if (startPixel < 0)
    	 {
    		 startPixel = 0;
    	 }
    	 return textStart + startPixel;
     }
    /**
     * Ticks build up across calls, and a frame is drawn only once 200 have built up. After
     * scrollFinished, the method only keeps adding ticks.
     */
    public final void animateScroll(Graphics g, long ticks)
    {
        elapsedTime += ticks;
        if (elapsedTime >= 200 && !this.scrollFinished)
        {
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            elapsedTime = 0;
            int itemHeight = lineHeight + lineGap;
            // Counts the rows that fit plus two partly visible ones: height 240 gives (240+18)/20
            // + 2 = 14.
            int itemsPerPage = (this.height - this.scrollOffset) / (itemHeight) + 2;

            g.setClip(0, 0, this.width, this.height);
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, this.width, this.height);
            // Sets the shared textColor, so later paintMenu and drawScrollingLines calls also draw
            // in white.
            this.textColor = 0xFFFFFF;
            
            for (int i = 0; i < itemsPerPage; i++)
            {
                if (this.topIndex + i < lines.length)
                {
                	int lineWidth = g.getFont().stringWidth(lines[this.topIndex + i]);
                	int startPixel = (this.width - 2*left - lineWidth) / 2;
                	if (startPixel < 0) { startPixel = 0;}
                	// Row i sits itemHeight*i below a base of scrollOffset + lineScrollY, so
                	// lowering lineScrollY moves every row up together.
                	DrawUtil.drawTextCentered(g, lines[this.topIndex + i], this.textColor, startPixel, this.scrollOffset + this.lineScrollY + (itemHeight * i), lineWidth, this.lineHeight);
                	
                }
            }
            // Each frame lifts the text 2 pixels. Once a full row has passed, the offset returns
            // to itemHeight and the next line becomes the first, so the motion stays continuous.
            this.lineScrollY -= 2;
            if (this.lineScrollY <= 0)
            {
                this.lineScrollY = itemHeight;
                this.topIndex++;
            }
            // Stops with about half a screen of lines still showing: 30 lines and 14 rows stop at
            // topIndex 30-7-1 = 22.
            if (this.topIndex > lines.length - itemsPerPage / 2 - 1)
            {
                this.topIndex = lines.length - itemsPerPage / 2 - 1;
                this.scrollFinished = true;
            }
        }
    }

    // direction 0 = up; direction 1 = down
    // draws an arrow inside a 9x5 clip area
    public final void drawArrow(Graphics g, int x, int y, int direction, int color)
    {
    	g.setColor(color);
        g.setClip(x, y, 9, 5);
        int startX = x + 4;
        switch (direction)
        {
            case 0:
            {
                // With margin 4 this draws 5 rows, row i spanning startX-i to startX+i, so a
                // 1-pixel tip widens to a 9-pixel base that fills the clip.
                for (int i = 0; i < margin+1; i++)
                {
                    g.drawLine(startX - i, y + i, startX + i, y + i);
                }
                break;
            }
            case 1:
            {
                for (int i = 0; i < margin+1; i++)
                {
                    g.drawLine(startX + i - margin, y + i, startX - i + margin, y + i);
                }
                break;
            }
        }
    }
    
    /**
     * Sets up the reveal mode with 3 lines per page. textOffsets, lineDone and topIndex are not
     * touched, so they must already be zero, as after construction or after drawScrollingLines
     * finishes a page.
     */
    public final void setLayout(String[] rewardNames, int paintX, int paintY, int maxHeight)
    {
        this.lines = rewardNames;                            
        left = paintX;
        top = paintY;
        
        this.itemsPerRow = 3;
        
        // number of pages, rounded up
        if (this.lines.length % itemsPerRow == 0)
        {
            this.pageCount = lines.length / itemsPerRow;
        }
        else
        {
            this.pageCount = lines.length / itemsPerRow + 1;
        }
        this.currentPage = 0;

    }
    
    /**
     * Advances the reveal by one frame and returns true once the last page is done. Each line
     * widens 4 pixels per call, then pauses for 16 calls with " . " drawn on every third call
     * before the next line starts. A finished page holds until topIndex passes 20. Do not call it
     * again after it returns true without calling setLayout, because the page index then points
     * past the list.
     */
    public final boolean drawScrollingLines(Graphics g)
    {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(this.textColor);

        // The revealed width grows by 4 pixels per call until it reaches the string's width: a
        // 50-pixel string takes 13 calls (0 to 52).
        if (this.textOffsets[0] < g.getFont().stringWidth(this.lines[this.itemsPerRow * this.currentPage]))
        {
        	this.textOffsets[0]+= 4;
        }
        else
        {
        	// Here topIndex counts the pause. A finished line still lands in this branch on every
        	// later call, so lineDone stops the counting.
        	if (!this.lineDone[0]) this.topIndex += 1;
            if (!this.lineDone[0] && this.topIndex % 3 == 0)
            {
            	this.drawClippedText(g, " . ", this.left + this.textOffsets[0], this.top, 5, this.lineHeight);
            }
            if (!this.lineDone[0] && this.topIndex > 15)
            {
            	this.lineDone[0] = true;
            	this.topIndex = 0;
            }
        }
        
        // The line is redrawn on every call, clipped to the revealed width, so it seems to type
        // out from left to right.
        this.drawClippedText(g, this.lines[this.itemsPerRow * this.currentPage], this.left, this.top, this.textOffsets[0], this.lineHeight);
        if (this.lineDone[0])
        {
	        if ((1 + this.itemsPerRow * this.currentPage) < lines.length)
	        {
		        if (this.textOffsets[1] < g.getFont().stringWidth(this.lines[1+ this.itemsPerRow * this.currentPage]))
		        {
		        	this.textOffsets[1]+= 4;
		        }
		        else
		        {
		        	if (!this.lineDone[1]) this.topIndex += 1;
	                if (!this.lineDone[1] && this.topIndex % 3 == 0)
	                {
	                	this.drawClippedText(g, " . ", this.left + this.textOffsets[1], this.top + this.lineHeight, 5, this.lineHeight);
	                }
	                if (!this.lineDone[1] && this.topIndex > 15)
	                {
	                	this.lineDone[1] = true;
	                	this.topIndex = 0;
	                }
		        }
		        this.drawClippedText(g, this.lines[1 + this.itemsPerRow * this.currentPage], this.left, this.top + this.lineHeight, this.textOffsets[1], this.lineHeight);
	            if (this.lineDone[1])
	            {
	    	        if ((2 + this.itemsPerRow * this.currentPage) < lines.length)
	    	        {
	    		        if (this.textOffsets[2] < g.getFont().stringWidth(this.lines[2 + this.itemsPerRow * this.currentPage]))
	    		        {
	    		        	this.textOffsets[2]+= 4;
	    		        }
	    		        else
	    		        {
	    		        	if (!this.lineDone[2]) this.topIndex += 1;
	    	                if (!this.lineDone[2] && this.topIndex % 3 == 0)
	    	                {
	    	                	this.drawClippedText(g, " . ", this.left + this.textOffsets[2], this.top + (2 * this.lineHeight), 5, this.lineHeight);
	    	                }
	    	                if (!this.lineDone[2] && this.topIndex > 15)
	    	                {
	    	                	this.lineDone[2] = true;
	    	                	this.topIndex = 0;
	    	                }
	    		        }
	    		        this.drawClippedText(g, this.lines[2 + this.itemsPerRow * this.currentPage], this.left, this.top + (2 * this.lineHeight), this.textOffsets[2], this.lineHeight);
	    	        }
	    	        else
	    	        {
	    	            this.lineDone[2] = true;
	    	        }
	            }
	        }
	        else
	        {
	        	// A short last page has no second line, so both remaining slots count as done and
	        	// the page can still end.
	        	this.lineDone[1] = true;
	        	this.lineDone[2] = true;
	        }
        }   

        System.out.println(" lineDraw " + this.lineDone[0] + this.lineDone[1] + this.lineDone[2] + " page " + currentPage);
        if (this.lineDone[0] && this.lineDone[1] && this.lineDone[2])
        {
        	// All lines are done: topIndex now times the hold, and the page turn clears every
        	// offset and flag for the next page.
        	this.topIndex += 1;
        	if (this.topIndex > 20)
        	{
        		this.topIndex = 0;
	            this.currentPage += 1;
	            this.elapsedTime = 0;
	            this.textOffsets[0] = 0;
	            this.textOffsets[1] = 0;
	            this.textOffsets[2] = 0;
	            this.lineDone[0] = false;
	            this.lineDone[1] = false;
	            this.lineDone[2] = false;
	            if (this.currentPage == this.pageCount)
	            {
	            	// all pages shown
	            	return true;
	            }
        	}
        }
        return false;
    }
    
    /**
     * Anchor 0 draws from the top-left corner. The clip stays set on g after this returns.
     */
    public final void drawClippedText(Graphics g, String string, int left, int top, int strWidth, int lineHeight)
    {
    	g.setClip(left, top, strWidth, lineHeight);
        g.drawString(string, left, top, 0);
    }
}
