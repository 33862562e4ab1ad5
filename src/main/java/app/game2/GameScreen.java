package app.game2;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import app.core.ImageLoader;

public class GameScreen extends GameCanvas implements Runnable
{
    //GAME ENGINE
    public static Graphics graphics = null;
    public static boolean initialized = false;
    public static int state = 0;
    private static Random random;
    public static int width;
    public static int height;
    private static int frameCounter;
    public static boolean active;
    public static boolean leftPressed  = false;
    public static boolean rightPressed = false;
    public static boolean upPressed  = false;
    public static boolean downPressed = false;
    public static boolean firePressed = false;
    public static boolean leftSoftPressed = false;
    public static boolean rightSoftPressed = false;
    private static int softKeyTimer;
    public static boolean leftSoftBlocked = false;
    public static boolean rightSoftBlocked = false;
    public static boolean upHeld = false;
    public static boolean downHeld = false;
    public static boolean leftHeld = false;
    public static boolean rightHeld = false;
    private static int leftSoftKeyCode;
    private static int leftSoftKeyAlt;
    private static int rightSoftKeyCode;
    public static boolean[] keyDown;
    public static boolean[] keyLocked;
    public static boolean fireHeld = false;
    public static Image imageOne;
    public static Image imageTwo;
    private static Display display;
    private static Thread gameThread;
    private static boolean running = false;
    private static long frameStart;
    private static long frameNow;
    private static long startTime;
    private static long fpsWindowStart;
    private static int fps;
    
    private static int offsetX;
    private static int offsetY;
    public int lastKeyCode;
    public boolean keyPressedFlag;
    private boolean chordEnabled = true;
    
    public static ImageLoader palette;
    public static Font font;
    
    public static final void setOffsetX(int offsetX)
    {
        GameScreen.offsetX = offsetX;
    }
    
    public static final int getOffsetX()
    {
        return GameScreen.offsetX;
    }
    
    public static final void setOffsetY(int offsetY)
    {
        GameScreen.offsetY = offsetY;
    }
    
    public static final int getOffsetY()
    {
        return GameScreen.offsetY;
    }
    
    public static final void setDisplay(Display display)
    {
        GameScreen.display = display;
    }
    
    public static final int getFrameCounter(){ return GameScreen.frameCounter; }
    public static final void setFrameCounter(int frameCounter){ GameScreen.frameCounter = frameCounter; }
    
    public static final int randomRange(int min,int max)
    {
        return min + ((GameScreen.random.nextInt() << 1) >>> 1) % max;
    }
    
    public GameScreen()
    {
        super(false);
        GameScreen.initialized = false;
        GameScreen.state = 0;
        GameScreen.active = true;
        GameScreen.startTime = System.currentTimeMillis();
        int i=9;
        keyDown = new boolean[10];
        keyLocked = new boolean[10];
        
        while(i>=0)
        {
            keyDown[i] = false;
            keyLocked[i] = false;
            i--;
        }
        
        GameScreen.font = Font.getDefaultFont();
        random  = new Random(GameScreen.startTime);
        GameScreen.palette = new ImageLoader("/pal");
        leftSoftKeyCode = -1;
        rightSoftKeyCode = -1;
        GameScreen.graphics = null;
        GameScreen.gameThread = null;
    }

    public final synchronized void start()
    {
        this.setFullScreenMode(true);
        
        GameScreen.width = this.getWidth();
        GameScreen.height = this.getHeight();
        
        if(GameScreen.gameThread == null && !GameScreen.running)
        {
            GameScreen.gameThread = new Thread(this);
            GameScreen.running = true;
            GameScreen.active = true;
            GameScreen.gameThread.start();
        }
    }
    
    
    protected void hideNotify(){}
    protected void showNotify(){}
    
    public static void collectGarbage()
    {
        System.gc();
        GameScreen.running = false;
    }
    
    public void run()
    {
        GameScreen.graphics = this.getGraphics();
        GameScreen.fpsWindowStart = System.currentTimeMillis();
        
        while(GameScreen.running)
        {
            GameScreen.frameStart = System.currentTimeMillis();
            
            if(++GameScreen.frameCounter > 100)
            {
                GameScreen.frameCounter = 0;
            }
            
            
            switch(GameScreen.state)
            {
                case 0:
                    
                    GameScreen.width = this.getWidth();
                    GameScreen.height = this.getHeight();
                    
                    this.drawMenu();
                    if((GameScreen.frameNow-GameScreen.startTime) > 2000)
                    {
                        if(leftSoftKeyCode == -1 || rightSoftKeyCode == -1)
                        {
                            //GET SOFT KEYS
                            GameScreen app;
                            app = this;
                            leftSoftKeyCode = 0;
                            rightSoftKeyCode = 0;
                            leftSoftKeyAlt = 0;
                            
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
                                            if(app.getKeyName(21).toUpperCase().indexOf("SOFT") >= 0)
                                            {
                                                leftSoftKeyCode = 21;
                                                rightSoftKeyCode = 22;
                                            }

                                            if(app.getKeyName(-6).toUpperCase().indexOf("SOFT") >= 0)
                                            {
                                                leftSoftKeyCode = -6;
                                                rightSoftKeyCode = -7;
                                            }
                                        }
                                        catch(Exception ee){
                                        }

                                        for(int i=-203; i<127; i++)
                                        {  
                                            try
                                            {
                                                 if(app.getKeyName(i).toUpperCase().indexOf("SOFT") >= 0)
                                                 {
                                                    if(app.getKeyName(i).indexOf("1") >= 0)
                                                        leftSoftKeyCode = i;

                                                    if(app.getKeyName(i).indexOf("2") >= 0)
                                                        rightSoftKeyCode = i;
                                                 }
                                            }
                                            catch(Exception e4)
                                            {
                                                leftSoftKeyCode = -6;
                                                rightSoftKeyCode = -7;
                                            }        
                                        }
                                    }
                                }
                            }
                            if(leftSoftKeyAlt == 0)
                            {
                                leftSoftKeyAlt = leftSoftKeyCode;
                            }
                        
                            //GET SOFT KEYS
                        }
                        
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
            
            this.flushGraphics();
            
            
            if(GameScreen.upHeld)  GameScreen.upPressed = false;
            if(GameScreen.downHeld)  GameScreen.downPressed = false;
            if(GameScreen.leftHeld)  GameScreen.leftPressed = false;
            if(GameScreen.rightHeld)  GameScreen.rightPressed = false;
            if(GameScreen.fireHeld)  GameScreen.firePressed = false;
            
            if(GameScreen.softKeyTimer > 0)
            {
                GameScreen.softKeyTimer--;
            }
            else 
            {
                GameScreen.leftSoftPressed = false;
                GameScreen.rightSoftPressed = false;
                GameScreen.leftSoftBlocked = false;
                GameScreen.rightSoftBlocked = false;
            }
            GameScreen.frameNow = System.currentTimeMillis();
            
            if((GameScreen.frameNow-GameScreen.fpsWindowStart) > 1000)
            {
                GameScreen.fpsWindowStart = System.currentTimeMillis();
                GameScreen.fps = 0;
            }
            else
            {
                GameScreen.fps++;
            }
            
            int sleepTime;
            
            if((GameScreen.frameNow - GameScreen.frameStart) < 44)
            {
                sleepTime = 46 - (int)(GameScreen.frameNow - GameScreen.frameStart);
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
        
        this.lastKeyCode = keyCode;
        this.keyPressedFlag = true;
        GameScreen.leftSoftPressed = false;
        GameScreen.rightSoftPressed = false;
        
        if(leftSoftKeyCode != 0 && !GameScreen.leftSoftBlocked)
        {
            if(keyCode == leftSoftKeyCode || keyCode == leftSoftKeyAlt || keyCode == 42 || keyCode == -leftSoftKeyCode || keyCode == -leftSoftKeyAlt)
            {
                GameScreen.leftSoftPressed = true;
            }
        }
        
        if(rightSoftKeyCode != 0 && !GameScreen.rightSoftBlocked)
        {
            if(keyCode == rightSoftKeyCode  || keyCode == 35 || keyCode == -rightSoftKeyCode)
            { 
                GameScreen.rightSoftPressed = true;
            }
        }
    
        if(GameScreen.leftSoftPressed || GameScreen.rightSoftPressed)
        {
            GameScreen.softKeyTimer = 64;
        }
        
        if(keyCode ==  Canvas.KEY_NUM0 && !keyLocked[0])
        {
            keyDown[0] = true;
        }
        
        if(keyCode == Canvas.KEY_NUM1 && !keyLocked[1])
        {
            if(chordEnabled && !leftHeld && !upHeld)
            {
                GameScreen.leftPressed = true;   
                GameScreen.upPressed = true;
            }
            keyDown[1] = true;
        }
        
        
        if(keyCode == Canvas.KEY_NUM2 && !keyLocked[2])
        {
            if(chordEnabled && !upHeld)
            {
                GameScreen.upPressed = true;
            }
            keyDown[2] = true;
        }
        
        if(keyCode == Canvas.KEY_NUM3 && !keyLocked[3])
        {
            if(chordEnabled && !rightHeld && !upHeld)
            {
                GameScreen.rightPressed = true;   
                GameScreen.upPressed = true;
            }
            keyDown[3] = true;
        }
        
        if(keyCode == Canvas.KEY_NUM4 && !keyLocked[4])
        {
            if(chordEnabled && !leftHeld)
            {
                GameScreen.leftPressed = true;
            }
            keyDown[4] = true;
        }
        if(keyCode == Canvas.KEY_NUM5 && !keyLocked[5])
        {
            if(chordEnabled && !fireHeld)
            {
                GameScreen.firePressed = true;
            }
            keyDown[5] = true;
        }
        
        if(keyCode == Canvas.KEY_NUM6 && !keyLocked[6])
        {  
            GameScreen.rightPressed = true;
            keyDown[6] = true;
        }
        
        if(keyCode == Canvas.KEY_NUM7 && !keyLocked[7]) 
        {
            if(chordEnabled && !leftHeld && !downHeld)
            {
                GameScreen.leftPressed = true;    
                GameScreen.downPressed = true;
            }
            keyDown[7] = true;
        }
        
        if(keyCode == Canvas.KEY_NUM8 && !keyLocked[8])
        {
            if(chordEnabled && !downHeld)
            {
                GameScreen.downPressed = true;
            }
            keyDown[8] = true;
        }
        
        if(keyCode == Canvas.KEY_NUM9 && !keyLocked[9])
        {
            if(chordEnabled && !rightHeld && !downHeld)
            {
                GameScreen.rightPressed = true;   
                GameScreen.downPressed = true;
            }
            keyDown[9] = true;
        }
        
        int gameAction = this.getGameAction(keyCode);
        
        switch(gameAction)
        {     
            case Canvas.RIGHT:
                if(!GameScreen.rightHeld)  GameScreen.rightPressed = true;
                break;
            
            case Canvas.LEFT:
                if(!GameScreen.leftHeld)  GameScreen.leftPressed = true;
                break;
                
            case Canvas.DOWN:
                if(!GameScreen.downHeld)  GameScreen.downPressed = true;
                break;
            
            case Canvas.UP:
                if(!GameScreen.upHeld)  GameScreen.upPressed = true;
                break;
            case Canvas.FIRE:
                if(!GameScreen.fireHeld) GameScreen.firePressed = true;
                break;   
        }
    }
    
    
    protected void keyReleased(int keyCode)
    {
        this.keyPressedFlag = false;
        GameScreen.leftSoftPressed = false;
        GameScreen.rightSoftPressed = false;
        GameScreen.leftSoftBlocked = false;
        GameScreen.rightSoftBlocked = false;
        
        if(keyCode == Canvas.KEY_NUM0)
        {
            keyDown[0] = false;
            keyLocked[0] = false;
        }
        
        if(keyCode == Canvas.KEY_NUM1)
        {
            if(chordEnabled)
            {      
                GameScreen.leftPressed = false; 
                GameScreen.upPressed = false;
                GameScreen.leftHeld = false;
                GameScreen.upHeld = false;
            }
            
            keyLocked[1] = false;
            keyDown[1] = false;
             
        }
        
        
        if(keyCode == Canvas.KEY_NUM2)
        {
            if(chordEnabled)
            {
                GameScreen.upPressed = false;
                GameScreen.upHeld = false;
            }
            keyLocked[2] = false;
            keyDown[2] = false;
        }
        
        if(keyCode == Canvas.KEY_NUM3)
        {
            if(chordEnabled)
            {      
                GameScreen.rightPressed = false; 
                GameScreen.upPressed = false;
                GameScreen.rightHeld = false;
                GameScreen.upHeld = false;
            }
            keyLocked[3] = false;
            keyDown[3] = false;
        }
        
        if(keyCode ==  Canvas.KEY_NUM4)
        {
            if(chordEnabled) 
            {
                GameScreen.leftPressed = false;
                GameScreen.leftHeld = false;
            }
            keyLocked[4] = false;
            keyDown[4] = false;
        }
        if(keyCode == Canvas.KEY_NUM5)
        {
            if(chordEnabled)
            {
                GameScreen.firePressed = false;
                GameScreen.fireHeld = false;
            }
            keyLocked[5] = false;
            keyDown[5] = false;
        }
        
        if(keyCode == Canvas.KEY_NUM6)
        {
            if(chordEnabled)  
            {
                GameScreen.rightPressed = false;
                GameScreen.rightHeld = false;
            }
            keyLocked[6] = false;
            keyDown[6] = false;
        }
       
        
        if(keyCode == Canvas.KEY_NUM7) 
        {
            if(chordEnabled)
            {     
                GameScreen.leftPressed = false; 
                GameScreen.downPressed = false;
                GameScreen.leftHeld = false;
                GameScreen.downHeld = false;
            }
            
            keyLocked[7] = false;
            keyDown[7] = false;
        }
        
        
        if(keyCode == Canvas.KEY_NUM8) 
        {
            if(chordEnabled)
            {
                GameScreen.downPressed = false;
                GameScreen.downHeld = false;
            }
            keyLocked[8] = false;
            keyDown[8] = false;
        }
        
        if(keyCode == Canvas.KEY_NUM9)
        {
            if(chordEnabled)
            {     
                GameScreen.rightPressed = false; 
                GameScreen.downPressed = false;
                GameScreen.rightHeld = false;
                GameScreen.downHeld = false;
            }
            keyLocked[9] = false;
            keyDown[9] = false;
        }
        
        int gameAction = this.getGameAction(keyCode);
        
        switch(gameAction)
        {       
            case Canvas.RIGHT:
                GameScreen.rightPressed = false;
                GameScreen.rightHeld = false;
                break;
            
            case Canvas.LEFT:
                GameScreen.leftPressed = false;
                GameScreen.leftHeld = false;
                break;
                
            case Canvas.DOWN:
                GameScreen.downPressed = false;
                GameScreen.downHeld = false;
                break;
            
            case Canvas.UP:
                GameScreen.upPressed = false;
                GameScreen.upHeld = false;
                break;
            
            case Canvas.FIRE:
                GameScreen.firePressed = false;
                GameScreen.fireHeld = false;
                break;    
         
            
        }
    }
    
    public static final void vibrate(int duration)
    {
        try
        {
            GameScreen.display.vibrate(duration);
        }
        catch(Exception e){}
    }
    
    public final String readSegment(String file,int segment)
    {
        
        StringBuffer me = null;
        InputStream stream = null;
        InputStreamReader reader = null;
        boolean append = false;
        boolean exit = false;
        
        int trans;
        int segmentCount = 1;
        
        try
        {
            stream = this.getClass().getResourceAsStream(file);
            if(stream == null)
                 throw new Exception("File Does Not Exist") ; 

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

            me = new StringBuffer();
            
            if(--segment == 0) 
            {
                append = true;
            }
        
            while((trans=reader.read())>-1 && !exit)
            {
                if((char)trans=='\n' || trans=='|')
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
                        if((char) trans!='\n' && trans!='|' && trans!=10 && trans!=13 && trans!=0)
                        {
                            me.append((char)trans);
                        }                        
                    }  
                }
            }
            reader.close();
        
        }
        catch(Exception e)
        {
            System.out.println(e);
        }
        
        
        return me.toString();
    }
    
   
    public static final void flashBacklight()
    {
        GameScreen.display.flashBacklight(10);
    }
}
