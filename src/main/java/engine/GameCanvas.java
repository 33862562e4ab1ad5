/*
 * Runs a fixed-rate game loop on its own thread and turns keypad events into static input flags
 * that the drawing hooks read each frame. Subclasses fill in drawMenu, onMenuTick, drawGame and
 * drawDefault; run picks one per frame from the static state value, then flushes the off-screen
 * buffer, expires one-frame presses and soft-key flags, and sleeps to hold a frame near 46 ms.
 * keyPressed and keyReleased run on the event thread and write the same static fields the loop
 * reads and clears, with no locking between them. The constructor must run before start, and
 * vibrate and flashBacklight act on the Display handed to setDisplay.
 */
package engine;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.core.ImageLoader;

public class GameCanvas extends javax.microedition.lcdui.game.GameCanvas implements Runnable
{
    //GAME ENGINE
    public static Graphics graphics = null;
    public static boolean playing = false;
    /**
     * Selects the per-frame hook in run: 0 draws the menu (and, after a delay, detects soft keys
     * and ticks the menu), 2 draws the game, any other value calls drawDefault.
     */
    public static int state = 0;
    private static Random random;
    public static int width;
    public static int height;
    /**
     * Incremented once per frame and wrapped by run, so it always reads 0 to 100.
     */
    private static int frameCounter;
    public static boolean active;
    public static boolean hidden;
    public static boolean pauseOnHide;
    public static boolean pausePending;
    public static boolean leftPressed  = false;
    public static boolean rightPressed = false;
    public static boolean upPressed  = false;
    public static boolean downPressed = false;
    public static boolean firePressed = false;
    public static boolean leftSoftPressed = false;
    public static boolean rightSoftPressed = false;
    /**
     * Frames left before the soft-key pressed and blocked flags are cleared; keyPressed sets it to
     * 64 and run counts it down.
     */
    private static int softKeyTimer;
    public static boolean leftSoftBlocked = false;
    public static boolean rightSoftBlocked = false;
    public static boolean upHeld = false;
    public static boolean downHeld = false;
    public static boolean leftHeld = false;
    public static boolean rightHeld = false;
    /**
     * Soft-key codes start at -1, meaning not yet detected; detection first sets them to 0,
     * meaning unknown, and keyPressed ignores a soft key whose code is 0.
     */
    private static int leftSoftKeyCode;
    /**
     * A second code accepted as the left soft key; defaults to leftSoftKeyCode when detection
     * finds none.
     */
    private static int leftSoftKeyAlt;
    private static int rightSoftKeyCode;
    /**
     * Indexed by digit 0 to 9: keyDown marks a digit currently pressed, and while keyLocked is
     * true for a digit keyPressed ignores that digit until its release clears the lock.
     */
    public static boolean[] keyDown;
    public static boolean[] keyLocked;
    public static boolean fireHeld = false;
    public static Image uiImage;
    public static Image borderImage;
    private static Display display;
    private static Thread gameThread;
    private static boolean running = false;
    /**
     * frameStart is taken at the top of each frame and frameNow near its end; their difference is
     * the work time used to size the sleep.
     */
    private static long frameStart;
    private static long frameNow;
    private static long startTime;
    private static long fpsWindowStart;
    /**
     * Frames counted in the current one-second window; it restarts at 0 when the window rolls
     * over.
     */
    private static int fps;
    
    private static int stage;
    private static int world;
    public int lastKeyCode;
    public boolean keyPressedFlag;
    private boolean chordEnabled = true;
    
    public static ImageLoader loader;
    public static Font font;
    
    public static final void setStage(int stage)
    {
        GameCanvas.stage = stage;
    }
    
    public static final int getStage()
    {
        return GameCanvas.stage;
    }
    
    public static final void setWorld(int world)
    {
        GameCanvas.world = world;
    }
    
    public static final int getWorld()
    {
        return GameCanvas.world;
    }
    
    public static final void setDisplay(Display display)
    {
        GameCanvas.display = display;
    }
    
    public static final int getFrameCounter(){ return GameCanvas.frameCounter; }
    public static final void setFrameCounter(int frameCounter){ GameCanvas.frameCounter = frameCounter; }
    
    /**
     * Shifting left then unsigned-right clears the sign bit, so the modulus is never negative and
     * the result lies from min to min + max - 1; for example randomRange(3, 5) yields 3 to 7. max
     * must be positive, since zero throws ArithmeticException.
     */
    public static final int randomRange(int min,int max)
    {
        return min + ((GameCanvas.random.nextInt() << 1) >>> 1) % max;
    }
    
    public GameCanvas()
    {
        // Passing false keeps key events flowing to keyPressed and keyReleased instead of
        // suppressing them for polling.
        super(false);
        GameCanvas.playing = false;
        GameCanvas.state = 0;
        GameCanvas.active = true;
        GameCanvas.startTime = System.currentTimeMillis();
        int i=9;
        keyDown = new boolean[10];
        keyLocked = new boolean[10];
        
        while(i>=0)
        {
            keyDown[i] = false;
            keyLocked[i] = false;
            i--;
        }
        
        GameCanvas.font = Font.getDefaultFont();
        // Seeding with the start time gives a different sequence on each launch.
        random  = new Random(GameCanvas.startTime);
        GameCanvas.loader = new ImageLoader("/pal");
        leftSoftKeyCode = -1;
        rightSoftKeyCode = -1;
        GameCanvas.graphics = null;
        GameCanvas.gameThread = null;
    }

    /**
     * Full-screen mode is set before reading the size so width and height cover the whole screen
     * rather than the area left by title or command bars.
     */
    public final synchronized void start()
    {
        this.setFullScreenMode(true);
        
        GameCanvas.width = this.getWidth();
        GameCanvas.height = this.getHeight();
        
        // A new loop thread is created only while gameThread is null and running is false; stop
        // clears only running, so repeated start calls do not spawn a second loop.
        if(GameCanvas.gameThread == null && !GameCanvas.running)
        {
            GameCanvas.gameThread = new Thread(this);
            GameCanvas.running = true;
            GameCanvas.active = true;
            GameCanvas.gameThread.start();
        }
    }
    
    
    /**
     * Empty overrides, so hide and show events change no state here.
     */
    protected void hideNotify(){}
    protected void showNotify(){}
    
    /**
     * Only lowers the flag; the loop finishes its current frame, including its sleep, before it
     * exits, and the thread is not interrupted.
     */
    public static void stop()
    {
        System.gc();
        GameCanvas.running = false;
    }
    
    public void run()
    {
        // The canvas graphics draw into an off-screen buffer that becomes visible only at
        // flushGraphics, so it is fetched once on the loop thread and shared through the static
        // field.
        GameCanvas.graphics = this.getGraphics();
        GameCanvas.fpsWindowStart = System.currentTimeMillis();
        
        while(GameCanvas.running)
        {
            GameCanvas.frameStart = System.currentTimeMillis();
            
            // Pre-increment then test wraps after 100: values run 1, 2, ..., 100, then 0.
            if(++GameCanvas.frameCounter > 100)
            {
                GameCanvas.frameCounter = 0;
            }
            
            
            switch(GameCanvas.state)
            {
                case 0:
                    
                    // Size is re-read on every menu frame so a change in screen size is picked up
                    // before the game starts.
                    GameCanvas.width = this.getWidth();
                    GameCanvas.height = this.getHeight();
                    
                    this.drawMenu();
                    // frameNow still holds the end time of the previous frame (zero on the first),
                    // so detection and onMenuTick start only once more than 2000 ms have passed
                    // since construction.
                    if((GameCanvas.frameNow-GameCanvas.startTime) > 2000)
                    {
                        // Runs on menu frames while either code still holds the -1 marker set by
                        // the constructor.
                        if(leftSoftKeyCode == -1 || rightSoftKeyCode == -1)
                        {
                            //GET SOFT KEYS
                            leftSoftKeyCode = 0;
                            rightSoftKeyCode = 0;
                            leftSoftKeyAlt = 0;
                            
                            // Probes for vendor-specific classes in turn; the first class that
                            // loads fixes the codes for that device family, and a missing class
                            // falls through to the next probe.
                            try
                            {
                                Class.forName("com.siemens.mp.game.Light");
                                leftSoftKeyCode = -1;
                                rightSoftKeyCode = -4;
                            }
                            catch(ClassNotFoundException e)
                            {
                                try
                                {
                                    Class.forName("com.motorola.phonebook.PhoneBookRecord");
                                    leftSoftKeyCode = -21;
                                    leftSoftKeyAlt = -20;
                                    rightSoftKeyCode = -22;
                                }
                                catch(ClassNotFoundException e2)
                                {
                                    try
                                    {
                                        Class.forName("com.nokia.mid.ui.FullCanvas");
                                        leftSoftKeyCode = -6;
                                        rightSoftKeyCode = -7;
                                    }
                                    catch(ClassNotFoundException e3)
                                    {

                                        try
                                        {
                                            // When no probe class exists, key names are consulted:
                                            // a name containing SOFT for code 21 or -6 selects
                                            // that code pair, with -6 checked last so it wins if
                                            // both match.
                                            if(getKeyName(21).toUpperCase().indexOf("SOFT") >= 0)
                                            {
                                                leftSoftKeyCode = 21;
                                                rightSoftKeyCode = 22;
                                            }

                                            if(getKeyName(-6).toUpperCase().indexOf("SOFT") >= 0)
                                            {
                                                leftSoftKeyCode = -6;
                                                rightSoftKeyCode = -7;
                                            }
                                        }
                                        catch(Exception ee){
                                        }

                                        // Scans codes -203 to 126 for names containing SOFT,
                                        // taking one whose name contains 1 as left and 2 as right;
                                        // a later match overrides an earlier one.
                                        for(int i=-203; i<127; i++)
                                        {  
                                            try
                                            {
                                                 if(getKeyName(i).toUpperCase().indexOf("SOFT") >= 0)
                                                 {
                                                    if(getKeyName(i).indexOf("1") >= 0)
                                                        leftSoftKeyCode = i;

                                                    if(getKeyName(i).indexOf("2") >= 0)
                                                        rightSoftKeyCode = i;
                                                 }
                                            }
                                            catch(Exception e4)
                                            {
                                                // getKeyName throws for codes the device does not
                                                // define, so each failing code fills in -6 and -7
                                                // for any side still unknown.
                                                if(leftSoftKeyCode == 0)
                                                    leftSoftKeyCode = -6;
                                                if(rightSoftKeyCode == 0)
                                                    rightSoftKeyCode = -7;
                                            }        
                                        }
                                    }
                                }
                            }
                            // Without a separate alternate, the left code itself serves as the
                            // alternate so the comparison in keyPressed still works.
                            if(leftSoftKeyAlt == 0)
                            {
                                leftSoftKeyAlt = leftSoftKeyCode;
                            }
                        
                            //GET SOFT KEYS
                        }
                        
                        // Called only on menu frames past the 2000 ms delay.
                        this.onMenuTick();
                        
                    }
                    
                    break;
                case 2:
                    this.drawGame();
                    break;
                    
                default:
                    this.drawDefault();
                    break;
                    
            }
            
            // Copies the off-screen buffer to the screen after whichever hook ran this frame.
            this.flushGraphics();
            
            
            // For each direction whose held flag is set, the press is cleared after one frame, so
            // a held key counts as a single press instead of repeating every frame.
            if(GameCanvas.upHeld)  GameCanvas.upPressed = false;
            if(GameCanvas.downHeld)  GameCanvas.downPressed = false;
            if(GameCanvas.leftHeld)  GameCanvas.leftPressed = false;
            if(GameCanvas.rightHeld)  GameCanvas.rightPressed = false;
            if(GameCanvas.fireHeld)  GameCanvas.firePressed = false;
            
            // At 64 frames of about 46 ms each, a soft-key press stays visible for roughly three
            // seconds unless a release or new key press clears it first.
            if(GameCanvas.softKeyTimer > 0)
            {
                GameCanvas.softKeyTimer--;
            }
            else 
            {
                GameCanvas.leftSoftPressed = false;
                GameCanvas.rightSoftPressed = false;
                GameCanvas.leftSoftBlocked = false;
                GameCanvas.rightSoftBlocked = false;
            }
            GameCanvas.frameNow = System.currentTimeMillis();
            
            // Once more than 1000 ms have passed the window restarts and the count returns to 0;
            // otherwise each frame adds one.
            if((GameCanvas.frameNow-GameCanvas.fpsWindowStart) > 1000)
            {
                GameCanvas.fpsWindowStart = System.currentTimeMillis();
                GameCanvas.fps = 0;
            }
            else
            {
                GameCanvas.fps++;
            }
            
            int sleepTime;
            
            // Sleeping 46 minus the work time keeps frames near 46 ms: 10 ms of work sleeps 36 ms.
            // Work of 44 ms or more sleeps only 2 ms so the event thread still gets time.
            if((GameCanvas.frameNow - GameCanvas.frameStart) < 44)
            {
                sleepTime = 46 - (int)(GameCanvas.frameNow - GameCanvas.frameStart);
            }
            else
            {
                sleepTime = 2;
            }
            
            try
            {
                Thread.sleep(sleepTime);
            }
            catch(InterruptedException e){
            }
            
            
        }
        
    }
    
    public void drawGame(){}
    
    public void drawDefault(){}
    
    public void drawMenu(){}
    public void onMenuTick(){}
    
    protected void keyPressed(int keyCode)
    {
        
        // Each press first clears both soft-key flags, so a non-soft key cancels a pending
        // soft-key press.
        this.lastKeyCode = keyCode;
        this.keyPressedFlag = true;
        GameCanvas.leftSoftPressed = false;
        GameCanvas.rightSoftPressed = false;
        
        if(leftSoftKeyCode != 0 && !GameCanvas.leftSoftBlocked)
        {
            // Besides the detected codes, star and the negated codes also count as left soft, so a
            // device reporting the opposite sign still matches.
            if(keyCode == leftSoftKeyCode || keyCode == leftSoftKeyAlt || keyCode == Canvas.KEY_STAR || keyCode == -leftSoftKeyCode || keyCode == -leftSoftKeyAlt)
            {
                GameCanvas.leftSoftPressed = true;
            }
        }
        
        if(rightSoftKeyCode != 0 && !GameCanvas.rightSoftBlocked)
        {
            // Pound and the negated code also count as right soft; there is no alternate code on
            // this side.
            if(keyCode == rightSoftKeyCode  || keyCode == Canvas.KEY_POUND || keyCode == -rightSoftKeyCode)
            { 
                GameCanvas.rightSoftPressed = true;
            }
        }
    
        if(GameCanvas.leftSoftPressed || GameCanvas.rightSoftPressed)
        {
            // Starts the countdown in run that later clears the soft-key flags.
            GameCanvas.softKeyTimer = 64;
        }
        
        // Digits set keyDown only when not locked; 1, 3, 7 and 9 set two directions at once as
        // diagonals, 2, 4, 8 single directions and 5 fire.
        if(keyCode ==  Canvas.KEY_NUM0 && !keyLocked[0])
        {
            keyDown[0] = true;
        }
        
        if(keyCode == Canvas.KEY_NUM1 && !keyLocked[1])
        {
            // A direction already marked held is not pressed again, so a held key yields no repeat
            // press from the digit path.
            if(chordEnabled && !leftHeld && !upHeld)
            {
                GameCanvas.leftPressed = true;   
                GameCanvas.upPressed = true;
            }
            keyDown[1] = true;
        }
        
        
        if(keyCode == Canvas.KEY_NUM2 && !keyLocked[2])
        {
            if(chordEnabled && !upHeld)
            {
                GameCanvas.upPressed = true;
            }
            keyDown[2] = true;
        }
        
        if(keyCode == Canvas.KEY_NUM3 && !keyLocked[3])
        {
            if(chordEnabled && !rightHeld && !upHeld)
            {
                GameCanvas.rightPressed = true;   
                GameCanvas.upPressed = true;
            }
            keyDown[3] = true;
        }
        
        if(keyCode == Canvas.KEY_NUM4 && !keyLocked[4])
        {
            if(chordEnabled && !leftHeld)
            {
                GameCanvas.leftPressed = true;
            }
            keyDown[4] = true;
        }
        if(keyCode == Canvas.KEY_NUM5 && !keyLocked[5])
        {
            if(chordEnabled && !fireHeld)
            {
                GameCanvas.firePressed = true;
            }
            keyDown[5] = true;
        }
        
        if(keyCode == Canvas.KEY_NUM6 && !keyLocked[6])
        {  
            GameCanvas.rightPressed = true;
            keyDown[6] = true;
        }
        
        if(keyCode == Canvas.KEY_NUM7 && !keyLocked[7]) 
        {
            if(chordEnabled && !leftHeld && !downHeld)
            {
                GameCanvas.leftPressed = true;    
                GameCanvas.downPressed = true;
            }
            keyDown[7] = true;
        }
        
        if(keyCode == Canvas.KEY_NUM8 && !keyLocked[8])
        {
            if(chordEnabled && !downHeld)
            {
                GameCanvas.downPressed = true;
            }
            keyDown[8] = true;
        }
        
        if(keyCode == Canvas.KEY_NUM9 && !keyLocked[9])
        {
            if(chordEnabled && !rightHeld && !downHeld)
            {
                GameCanvas.rightPressed = true;   
                GameCanvas.downPressed = true;
            }
            keyDown[9] = true;
        }
        
        // The device's game-action mapping is applied as well, so arrow keys and a select key set
        // the same flags as the digits; on devices that map digits to actions both paths may set
        // the same flag.
        int gameAction = this.getGameAction(keyCode);
        
        switch(gameAction)
        {     
            case Canvas.RIGHT:
                if(!GameCanvas.rightHeld)  GameCanvas.rightPressed = true;
                break;
            
            case Canvas.LEFT:
                if(!GameCanvas.leftHeld)  GameCanvas.leftPressed = true;
                break;
                
            case Canvas.DOWN:
                if(!GameCanvas.downHeld)  GameCanvas.downPressed = true;
                break;
            
            case Canvas.UP:
                if(!GameCanvas.upHeld)  GameCanvas.upPressed = true;
                break;
            case Canvas.FIRE:
                if(!GameCanvas.fireHeld) GameCanvas.firePressed = true;
                break;   
        }
    }
    
    
    protected void keyReleased(int keyCode)
    {
        // Any release clears every soft-key flag and block at once, whichever key was released.
        this.keyPressedFlag = false;
        GameCanvas.leftSoftPressed = false;
        GameCanvas.rightSoftPressed = false;
        GameCanvas.leftSoftBlocked = false;
        GameCanvas.rightSoftBlocked = false;
        
        // Releasing a digit clears both its keyDown and keyLocked entries, allowing the next press
        // of that digit through.
        if(keyCode == Canvas.KEY_NUM0)
        {
            keyDown[0] = false;
            keyLocked[0] = false;
        }
        
        if(keyCode == Canvas.KEY_NUM1)
        {
            // Releasing a diagonal clears both of its directions, including any set by another key
            // still down.
            if(chordEnabled)
            {      
                GameCanvas.leftPressed = false; 
                GameCanvas.upPressed = false;
                GameCanvas.leftHeld = false;
                GameCanvas.upHeld = false;
            }
            
            keyLocked[1] = false;
            keyDown[1] = false;
             
        }
        
        
        if(keyCode == Canvas.KEY_NUM2)
        {
            if(chordEnabled)
            {
                GameCanvas.upPressed = false;
                GameCanvas.upHeld = false;
            }
            keyLocked[2] = false;
            keyDown[2] = false;
        }
        
        if(keyCode == Canvas.KEY_NUM3)
        {
            if(chordEnabled)
            {      
                GameCanvas.rightPressed = false; 
                GameCanvas.upPressed = false;
                GameCanvas.rightHeld = false;
                GameCanvas.upHeld = false;
            }
            keyLocked[3] = false;
            keyDown[3] = false;
        }
        
        if(keyCode ==  Canvas.KEY_NUM4)
        {
            if(chordEnabled) 
            {
                GameCanvas.leftPressed = false;
                GameCanvas.leftHeld = false;
            }
            keyLocked[4] = false;
            keyDown[4] = false;
        }
        if(keyCode == Canvas.KEY_NUM5)
        {
            if(chordEnabled)
            {
                GameCanvas.firePressed = false;
                GameCanvas.fireHeld = false;
            }
            keyLocked[5] = false;
            keyDown[5] = false;
        }
        
        if(keyCode == Canvas.KEY_NUM6)
        {
            if(chordEnabled)  
            {
                GameCanvas.rightPressed = false;
                GameCanvas.rightHeld = false;
            }
            keyLocked[6] = false;
            keyDown[6] = false;
        }
       
        
        if(keyCode == Canvas.KEY_NUM7) 
        {
            if(chordEnabled)
            {     
                GameCanvas.leftPressed = false; 
                GameCanvas.downPressed = false;
                GameCanvas.leftHeld = false;
                GameCanvas.downHeld = false;
            }
            
            keyLocked[7] = false;
            keyDown[7] = false;
        }
        
        
        if(keyCode == Canvas.KEY_NUM8) 
        {
            if(chordEnabled)
            {
                GameCanvas.downPressed = false;
                GameCanvas.downHeld = false;
            }
            keyLocked[8] = false;
            keyDown[8] = false;
        }
        
        if(keyCode == Canvas.KEY_NUM9)
        {
            if(chordEnabled)
            {     
                GameCanvas.rightPressed = false; 
                GameCanvas.downPressed = false;
                GameCanvas.rightHeld = false;
                GameCanvas.downHeld = false;
            }
            keyLocked[9] = false;
            keyDown[9] = false;
        }
        
        // Releasing through the game-action path clears pressed and held together, ending a held
        // state for that direction.
        int gameAction = this.getGameAction(keyCode);
        
        switch(gameAction)
        {       
            case Canvas.RIGHT:
                GameCanvas.rightPressed = false;
                GameCanvas.rightHeld = false;
                break;
            
            case Canvas.LEFT:
                GameCanvas.leftPressed = false;
                GameCanvas.leftHeld = false;
                break;
                
            case Canvas.DOWN:
                GameCanvas.downPressed = false;
                GameCanvas.downHeld = false;
                break;
            
            case Canvas.UP:
                GameCanvas.upPressed = false;
                GameCanvas.upHeld = false;
                break;
            
            case Canvas.FIRE:
                GameCanvas.firePressed = false;
                GameCanvas.fireHeld = false;
                break;    
         
            
        }
    }
    
    /**
     * Any exception, such as when setDisplay has not been called, is swallowed so vibration is a
     * no-op where unsupported.
     */
    public static final void vibrate(int duration)
    {
        try
        {
            GameCanvas.display.vibrate(duration);
        }
        catch(Exception e){}
    }
    
    public final String readSegment(String file,int segment)
    {
        
        // Returns the 1-based segment of a text resource whose segments are split by newline or
        // '|'; a missing file, a segment past the end, or a segment of 0 or less gives an empty
        // string.
        StringBuffer text = new StringBuffer();
        InputStream stream = null;
        InputStreamReader reader = null;
        boolean append = false;
        boolean exit = false;
        
        int ch;
        int segmentCount = 1;
        
        try
        {
            stream = this.getClass().getResourceAsStream(file);
            // Thrown so the missing-resource case joins the general catch below and yields an
            // empty result.
            if(stream == null)
                 throw new Exception("File Does Not Exist") ; 

            // Each unsupported spelling of the encoding name throws, so the chain tries several
            // spellings before falling back to the platform default encoding.
            try
            {
                reader = new InputStreamReader(stream,"UTF8");
            }
            catch(Exception e)
            {
                try
                {
                    reader = new InputStreamReader(stream,"UTF-8");
                }
                catch(Exception e2)
                {
                    try
                    {
                        reader = new InputStreamReader(stream,"utf-8");
                    }
                    catch(Exception e3){
                        try
                        {
                            reader = new InputStreamReader(stream,"utf8");
                        }
                        catch(Exception e4){
                            reader = new InputStreamReader(stream);
                        }
                    }
                }    
            }

            // Turns the 1-based index into the number of separators to skip; segment 1 becomes 0
            // and appends from the first character.
            if(--segment == 0) 
            {
                append = true;
            }
        
            // Trace for segment 3: segment becomes 2; the first separator leaves segmentCount at
            // 2, the second matches it and starts appending, and the third ends the loop,
            // returning the text between the second and third separators.
            while((ch=reader.read())>-1 && !exit)
            {
                if(ch=='\n' || ch=='|')
                {  
                    if(append)
                    {
                        exit = true;   
                    } 
                    else
                    {
                        if(segmentCount==segment) 
                        {
                                append=true;
                        }
                    }
                    segmentCount++;
                }
                else
                {         
                    if(append)
                    {
                        // Carriage returns and NUL characters are dropped, so lines ending in CR
                        // LF return without a trailing CR.
                        if(ch!='\n' && ch!='|' && ch!=10 && ch!=13 && ch!=0)
                        {
                            text.append((char)ch);
                        }                        
                    }  
                }
            }
            // Skipped when reading throws, since control goes straight to the catch.
            reader.close();
        
        }
        catch(Exception e)
        {
            // Errors are printed and not rethrown; the caller receives whatever text was gathered
            // before the failure.
            System.out.println(e);
        }
        
        
        return text.toString();
    }
    
   
    public static final void flashBacklight()
    {
        // Uses the Display given to setDisplay and is not guarded, so calling it first throws
        // NullPointerException.
        GameCanvas.display.flashBacklight(10);
    }
}
