package app.audio;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer
{  
    private boolean volumeSet = false;
    private int volume;
    private Player player;
    private VolumeControl volumeControl;
    private boolean ready = true;
    
    /**
     * Instantiates a new sound player for playing MIDI audio files
     */  
    public SoundPlayer()
    {
        this.volume = 80;
    }
    
    /**
     * Loads a MIDI file into the player
     * 
     * @param key The file name to be loaded
     */  
    public final void load(String key, byte loop)
    {
    	if(this.player != null)
    	{
    	    try
    	    {
                if(this.player != null)
                {
                    this.stop();
                    
                    // wait until the player has left the started state
                    while(player.getState() == Player.STARTED)
                    {
                    }
                    this.player.close();
                    this.player = null;
                }
    	    }catch(Exception e){}
    	}
        
        try
        {
            // The volume falls back to 80 only until setVolume is called; after that, the caller's
            // level carries over to every later load.
            if(!volumeSet)
            {
                this.volume = 80;
            }
            
            // The key is resolved relative to this class's package unless it starts with "/"; a
            // missing resource fails here and leaves the player not ready.
            this.player = Manager.createPlayer(getClass().getResourceAsStream(key), "Audio/midi");
            
            // The player must be realized before getControl can return its controls.
            this.player.realize();
            
            // This is null when the device offers no volume control, so every use checks for it.
            this.volumeControl = (VolumeControl)((Controllable)this.player).getControl("VolumeControl");
            this.ready = true;
        }
        catch(MediaException e)
        {
            this.ready = false;
        }
        catch(Exception e)
        {
            this.ready = false;
        }
    }
    
    /**
     * Returns whether the player is ready to play audio
     * 
     * @return Boolean indicating readiness of player
     */
    public final boolean isReady()
    {
        if(this.ready || this.player == null || this.player.getState() == Player.PREFETCHED || this.player.getState() == Player.REALIZED)
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Starts playing audio with the player
     */    
    public final void play(int loops)
    {
    	if(this.ready && this.player != null)
    	{
		    try
		    {
		    	if(volumeControl != null)
		            this.volumeControl.setLevel(this.volume);
		        
		        if(this.player.getState() != Player.PREFETCHED)
		        {
		            this.player.prefetch();
		        }
		
		        if(player.getState() == Player.PREFETCHED)
		        {
		        	// The loop count has to be set before start; a count of 0 throws, is caught,
		        	// and the sound never starts.
		        	this.player.setLoopCount(loops);
		            this.player.start();
		        } 
		        
		    }catch(MediaException e){
		    }
		    catch(Exception e){}
        }
    }
    
    /**
     * Stops playing audio with the player
     */      
    public final void stop()
    {
    	if(this.ready && this.player != null)
    	{
		    if(this.player.getState() == Player.STARTED)
		    {
		        try
		        {
		        	this.player.stop();
		        }
		        catch(MediaException e){
		        }
		        catch(Exception e){}
		    }
        }
    }
    
    /**
     * Sets the volume level of the player
     */  
    public final void setVolume(int volume)
    {
    	try
        {
        	// The level is kept even without a control, so the next play applies it; VolumeControl
        	// clamps it to 0–100.
        	this.volumeSet = true;
        	this.volume = volume;
        	
            if(this.volumeControl != null)
                this.volumeControl.setLevel(volume);
        }catch(Exception e){
        }
    }
}
