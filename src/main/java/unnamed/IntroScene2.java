package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//游戏开头
public final class IntroScene2  extends Widget  
{  
    /**
     * Frame counter reset by onShow. Values 0..9 show the static logos. From 10 the three columns
     * slide in. Once it passes 55, the scene hands over to IntroScene.
     */
    private int elapsed;  
      
    public IntroScene2()  
    {  
        super(true, false);  
    }  
      
    public final void paint(Graphics g)  
    {  
        Graphics g1 = g;  
        IntroScene2 scene = this;  
        g1.setClip(0, 0, 240, 320);  
        g1.setColor(0);  
        g1.fillRect(0, 0, 240, 320);  
        g1.drawImage(scene.backgroundImage, ((120)), ((160)), 3);  
          
        // elapsed only starts at 0 and grows, so the slide code below always sees elapsed - 10 >=
        // 0.
        if(elapsed <10 && elapsed >= 0)  
        {  
            Graphics g2 = g;  
            IntroScene2 scene2 = this; 
            //背景的居中
            int i = ((120)) - scene2.backgroundImage.getWidth() / 2;  
              
            // Column centres are measured from the background's left edge. With a 240 px wide
            // background, i is 0 and they land at 49, 120 and 191.
            int x1 = i + 49;  
            int x2 = i + 120;  
            int x3 = i + 191;  
              
            g2.drawImage(scene2.logoImage, ((x1)), ((160)), 3);  
            g2.drawImage(scene2.cmccImage1, ((x2)), ((160)), 3);  
            g2.drawImage(scene2.cmccImage2, ((x3)), ((160)), 3);  
            return;//不继续执行下面的语句 
        }  
          
        Graphics g3 = g;  
        IntroScene2 scene3 = this;  
        int i = ((120)) - scene3.backgroundImage.getWidth() / 2;  
          
        int x1 = i + 49;  
        int x2 = i + 120;  
        int x3 = i + 191;  
        //三个图标的居中加浮动 
        int y1 = ((160)) + calcSlideOffset(30, scene3.elapsed - 10, 900, 60);  
        int y2 = ((160)) + calcSlideOffset(60, scene3.elapsed - 10, 900, 60);  
        int y3 = ((160)) + calcSlideOffset(45, scene3.elapsed - 10, 900, 60);  
          
        Image image1;  
        int h1;  
        int dy;//裁剪区域的高度
        // This is the same threshold as calcSlideOffset. Once the product reaches 900 the offset
        // is 0, and the final image with a 100 px clip replaces the moving one.
        if(30 * (scene3.elapsed - 10) >= 900)  
        {  
            dy= 100;  
            image1 = scene3.mgImage;  
        }  
        else  
        {  
            dy = 60;  
            image1 = scene3.fuzzyImage;  
        }  
        h1 = dy;  
        Image image2;  
        int h2;  
        if(60 * (scene3.elapsed - 10) >= 900)  
        {  
            dy = 100;  
            image2 = scene3.logoImage;  
        }  
        else  
        {  
            dy = 60;  
            image2 = scene3.fuzzyImage;  
        }  
        h2 = dy; 
        Image image3;  
        int h3;  
        if(45 * (scene3.elapsed - 10) >= 900)  
        {  
            dy = 100;  
            image3 = scene3.logo4Image;  
        }  
        else  
        {  
            image3 = scene3.fuzzyImage;  
            dy = 60;  
        }  
        h3 = dy;  
          
        // Every image gets its own clip starting at y 120, so a sliding image only shows inside a
        // 60 px band until it settles.
        g3.setClip(0, 120, 240, h1);  
        g3.drawImage(image1, ((x1)), ((y1)), 3);  
        g3.setClip(0, 120, 240, h2);  
        g3.drawImage(image2, ((x2)), ((y2)), 3);  
        g3.setClip(0, 120, 240, h3);  
        g3.drawImage(image3, ((x3)), ((y3)), 3);  
          
        if(elapsed > 55) 
        {
        	
        }  
    }  
      
    public final void onFocusGained()  
    {  
        // The check runs before the increment, so the handover happens on the call where elapsed
        // was 56, after all three columns have settled.
        if(elapsed++ > 55)  
        {  
            GameCanvas.instance.addSprite(this);  
            GameCanvas.instance.addOverlay(new IntroScene());  
        }  
    }  
    //初始化图片
    public final void onShow()  
    {  
        // pushMusic here pairs with popMusic in onFocusLost.
        elapsed = 0;  
        AudioManager.getInstance().pushMusic(7);  
        AudioManager.getInstance().pauseMusic();//暂停播放音乐  
        // logoImage acts as the loaded flag. onFocusLost clears it, so the next onShow loads the
        // images again.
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
        logoImage = null;  
        backgroundImage = null;  
        cmccImage1 = null;  
        cmccImage2 = null;  
        fuzzyImage = null;  
        AudioManager.getInstance().popMusic();  
    }  
    /**
     * Returns 0 once j * i exceeds 900, otherwise 60 - (j * i mod 120). i = 30, j = 5 gives 150,
     * so 60 - 30 = 30. j = 0 gives 60. At exactly 900 the result is also 0, so the column does not
     * jump when it settles.
     */
    private static int calcSlideOffset(int i, int j, int k, int l)  
    {  
        if(j * i > 900)  
        {  
            return 0;  
        }  
        else  
        {  
            return 60 - j * i % 120;  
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
