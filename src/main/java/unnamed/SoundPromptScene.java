/*
 * Shows a start-up prompt: paint draws text 28 above the logo and, once timer exceeds 10, a
 * question with two red choices in the bottom corners. onFocusGained counts calls and only then
 * reads keys: 0x20000 turns audio off, while 0xc0200 turns sound and music on. Either choice
 * passes this scene to addSprite and queues IntroScene2.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SoundPromptScene extends Widget  
{  
  
    public SoundPromptScene(byte unused)  
    {  
    }  
  
    public SoundPromptScene()  
    {  
        super(true, true);  
    }  
  
    public final void onShow()  
    {  
        timer = 0;  
        try  
        {  
            // The logo is reloaded on every onShow, right after timer is reset.
            logoImage = Image.createImage("/GLOGO.png");  
        }  
        catch (IOException ioexception)  
        {  
            ioexception.printStackTrace();  
        }  
    }  
    public final void paint(Graphics g)//展示  
    {  
        g.setColor(0);//黑色  
        g.fillRect(0, 0, 240, 320);  
        g.setColor(0xffffff);  
        // The HCENTER|BOTTOM anchor places the text just above the logo, which is drawn
        // top-anchored at y 160.
        UiRenderer.getInstance().drawTextAligned(g, 28, 120, 150, 0, Graphics.HCENTER | Graphics.BOTTOM);  
        g.drawImage(logoImage, 120, 160, Graphics.HCENTER | Graphics.TOP);  
  
        if(timer > 10)//计数器 
        {  
            g.drawString("\u662F\u5426\u5F00\u542F\u58F0\u97F3\uFF1F", 120, 240, Graphics.HCENTER | Graphics.TOP);  
            g.setColor(0xff0000);  
            g.drawString("\u662F", 0, 320, Graphics.BOTTOM | Graphics.LEFT);  
            g.drawString("\u5426", 240, 320, Graphics.BOTTOM | Graphics.RIGHT);  
        }  
    }  

//是否开启声音，分成两个部分，声音和音乐
    public final void onFocusGained()  
    {  
        // Compares the value before incrementing: paint shows the choices from timer 11, and keys
        // are read from the next call, when the old value is 11.
        if(timer++ > 10)  
            if(KeyState.isJustPressed(0x20000))  
            {  
                AudioManager.getInstance().disableAudio();  
                GameCanvas.instance.addSprite(this);  
                GameCanvas.instance.addOverlay(new IntroScene2());  
            }  
            else  
            if(KeyState.isJustPressed(0xc0200))  
            {  
                AudioManager.getInstance().soundEnabled = true;  
                AudioManager.getInstance().musicEnabled = true;  
                GameCanvas.instance.addSprite(this);  
                GameCanvas.instance.addOverlay(new IntroScene2());  
            }  
    }  
  
    private int timer;  
    private Image logoImage;  
}
