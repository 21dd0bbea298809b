/*
 * Plays an opening sequence: onShow starts music 7 and loads the images, onFocusGained advances
 * elapsed once per call, and paint draws the background with three columns of images. For elapsed
 * 0 to 9 the columns stay still. After that each column slides at its own speed and shows
 * fuzzyImage in a 60 px clip until speed times frame reaches 900, then shows its final image in a
 * 100 px clip. Once elapsed passes 55 the scene passes itself to addSprite and queues an
 * IntroScene overlay, and onFocusLost drops most images and pops the music.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//游戏开头
public final class IntroScene2  extends Widget  
{  
    private int elapsed;  
      
    public IntroScene2()  
    {  
        super(true, false);  
    }  
      
    public final void paint(Graphics g)  
    {  
        // The clip is reset to the full screen because the previous paint ended with a narrow
        // column clip.
        g.setClip(0, 0, 240, 320);  
        g.setColor(0);  
        g.fillRect(0, 0, 240, 320);  
        g.drawImage(backgroundImage, 120, 160, Graphics.VCENTER | Graphics.HCENTER);  
          
        if(elapsed <10 && elapsed >= 0)  
        {  
            //背景的居中
            int left = 120 - backgroundImage.getWidth() / 2;  
              
            // Column centres are measured from the background's left edge. With a 240 px wide
            // background, left is 0 and they land at 49, 120 and 191.
            int x1 = left + 49;  
            int x2 = left + 120;  
            int x3 = left + 191;  
              
            g.drawImage(logoImage, x1, 160, Graphics.VCENTER | Graphics.HCENTER);  
            g.drawImage(cmccImage1, x2, 160, Graphics.VCENTER | Graphics.HCENTER);  
            g.drawImage(cmccImage2, x3, 160, Graphics.VCENTER | Graphics.HCENTER);  
            return;//不继续执行下面的语句 
        }  
          
        int left = 120 - backgroundImage.getWidth() / 2;  
          
        int x1 = left + 49;  
        int x2 = left + 120;  
        int x3 = left + 191;  
        //三个图标的居中加浮动 
        int y1 = 160 + calcSlideOffset(30, elapsed - 10, 900, 60);  
        int y2 = 160 + calcSlideOffset(60, elapsed - 10, 900, 60);  
        int y3 = 160 + calcSlideOffset(45, elapsed - 10, 900, 60);  
          
        Image image1;  
        int h1;//裁剪区域的高度
        // Columns settle at different times: speed 60 when elapsed reaches 25, speed 45 at 30,
        // speed 30 at 40.
        if(30 * (elapsed - 10) >= 900)  
        {  
            h1 = 100;  
            image1 = mgImage;  
        }  
        else  
        {  
            h1 = 60;  
            image1 = fuzzyImage;  
        }  
        Image image2;  
        int h2;  
        if(60 * (elapsed - 10) >= 900)  
        {  
            h2 = 100;  
            image2 = logoImage;  
        }  
        else  
        {  
            h2 = 60;  
            image2 = fuzzyImage;  
        }  
        Image image3;  
        int h3;  
        if(45 * (elapsed - 10) >= 900)  
        {  
            h3 = 100;  
            image3 = logo4Image;  
        }  
        else  
        {  
            image3 = fuzzyImage;  
            h3 = 60;  
        }  
          
        // Each clip starts at y 120: 60 px shows rows 120 to 179 while sliding, 100 px shows rows
        // 120 to 219 once settled.
        g.setClip(0, 120, 240, h1);  
        g.drawImage(image1, x1, y1, Graphics.VCENTER | Graphics.HCENTER);  
        g.setClip(0, 120, 240, h2);  
        g.drawImage(image2, x2, y2, Graphics.VCENTER | Graphics.HCENTER);  
        g.setClip(0, 120, 240, h3);  
        g.drawImage(image3, x3, y3, Graphics.VCENTER | Graphics.HCENTER);  
          
        if(elapsed > 55) 
        {
        	
        }  
    }  
      
    public final void onFocusGained()  
    {  
        // The test uses the value before incrementing, so it first passes on the 57th call after
        // onShow, when elapsed was 56.
        if(elapsed++ > 55)  
        {  
            GameCanvas.instance.addSprite(this);  
            GameCanvas.instance.addOverlay(new IntroScene());  
        }  
    }  
    //初始化图片
    public final void onShow()  
    {  
        elapsed = 0;  
        AudioManager.getInstance().pushMusic(7);  
        AudioManager.getInstance().playMusic();//播放音乐  
        // Loading is skipped while logoImage is set; onFocusLost clears it, so the next onShow
        // reloads every image.
        if(logoImage == null)  
            try  
            {  
                logoImage = Image.createImage("/GLOGO.png");  
                backgroundImage = Image.createImage("/GBackGround.png");  
                cmccImage1 = Image.createImage("/GCMCC1.png");  
                cmccImage2 = Image.createImage("/GCMCC2.png");  
                fuzzyImage = Image.createImage("/GFUZZY.png");  
                logo4Image = Image.createImage("/logo4.png");  
                mgImage = Image.createImage("/MG.png");  
            }  
            catch (IOException ioexception)  
            {  
                ioexception.printStackTrace();  
            } 
    }  
    //释放图片
    public final void onFocusLost()  
    {  
        // logo4Image and mgImage are kept; the other five are cleared.
        logoImage = null;  
        backgroundImage = null;  
        cmccImage1 = null;  
        cmccImage2 = null;  
        fuzzyImage = null;  
        AudioManager.getInstance().popMusic();  
    }  
    /**
     * Returns 0 once frame * speed exceeds 900, otherwise 60 - (frame * speed mod 120). speed = 30,
     * frame = 5 gives 150, so 60 - 30 = 30. frame = 0 gives 60. At exactly 900 the result is also
     * 0, so the column does not jump when it settles.
     */
    private static int calcSlideOffset(int speed, int frame, int limit, int amplitude)  
    {  
        if(frame * speed > 900)  
        {  
            return 0;  
        }  
        else  
        {  
            return 60 - frame * speed % 120;  
        }  
    }  
    private Image logoImage;  
    private Image backgroundImage;  
    private Image cmccImage1;  
    private Image cmccImage2;  
    private Image fuzzyImage;  
    private Image logo4Image;  
    private Image mgImage;  
}
