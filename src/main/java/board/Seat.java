/*
 * Builds one player's seat from a type between 0 and 3. The type picks three things: the slot
 * point, computed from BattleScreen's static grid measurements; the route returned by
 * PathTable.pathFor(); and where the name caption goes and how it is rotated. Four Piece actors
 * are created around the base point, and each is given this seat and its slot index.
 * BattleScreen's layout fields must hold their values before a seat is built, since the slot point
 * is read from them here.
 */
package board;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;

import com.badlogic.gdx.graphics.Texture;

import app.menu.BattleScreen;

import java.util.ArrayList;

public class Seat
{
    public byte lane;
    public byte index;
    public boolean active;
    public byte type;
    public float baseX, baseY;
    public int column;  

    public int row; 

    public String name; 

    public boolean locked; 
        
    public byte pathPosition;   
    
    public ArrayList<Integer> path;    
   
    public int[] stepIndices;  


    public float slotX, slotY;
 
    
    public Piece[] slots;
    public Container caption;
    public float captionX, captionY;
      public Seat(String n, byte t, Texture texture, Group group, int c, int r,
                float startX, float startY, float pw, float ph, Group uiGroup, BitmapFont font)
    {
        // Both entries start at -1 in the loop below.
        stepIndices = new int[2];
        type = t;
        baseX= startX;
        baseY=startY;
        column=c;
        row=r;
        name=n; 
        locked=false;
        // Starts at -1, which lies outside any route index.
        pathPosition=-1;          
        path = new ArrayList<Integer>();
        for (byte i = 0; i < stepIndices.length; i++) stepIndices[i] = -1;
                     // Every type shares the same base term: matrixLeftStart plus two cells and
                     // three spacings across, and matrixYTop minus the same down. Only the
                     // fractional cellRect offsets differ.
                     if(type==0)
            { slotX = BattleScreen.matrixLeftStart + BattleScreen.cellRect * ( 2) +BattleScreen.spacing*3+BattleScreen.cellRect*0.15f+(BattleScreen.cellRect) * (0.12f*0);
            slotY = BattleScreen.matrixYTop  - BattleScreen.cellRect * (2)-BattleScreen.spacing*3-BattleScreen.cellRect*0.05f; }
            else if(type ==1)
            {   slotX = BattleScreen.matrixLeftStart + BattleScreen.cellRect * ( 2) +BattleScreen.spacing*3-BattleScreen.cellRect*0.05f;
            slotY = BattleScreen.matrixYTop  - BattleScreen.cellRect * (2)-BattleScreen.spacing*3+BattleScreen.cellRect*0.43f-(BattleScreen.cellRect) * (0.12f*0);
          }else if (type ==2)
            { 
                slotX = BattleScreen.matrixLeftStart + BattleScreen.cellRect * ( 2) +BattleScreen.spacing*3+BattleScreen.cellRect*0.15f+(BattleScreen.cellRect) * (0.12f*0);
                slotY = BattleScreen.matrixYTop  - BattleScreen.cellRect * (2)-BattleScreen.spacing*3+BattleScreen.cellRect*0.6f;

            }else if(type ==3)
              {slotX =BattleScreen.matrixLeftStart + BattleScreen.cellRect * ( 2) +BattleScreen.spacing*3+BattleScreen.cellRect*0.7f;
              slotY = BattleScreen.matrixYTop  - BattleScreen.cellRect * (2)-BattleScreen.spacing*3+BattleScreen.cellRect*0.43f-(BattleScreen.cellRect) * (0.12f*0);
              }
        // The type doubles as the pathFor() direction, so type 0 gets outerLoop, 1 gets shortLoop,
        // 2 gets crossLoop and 3 gets innerLoop.
        ArrayList<Integer> p1 = PathTable.pathFor(type);        
        // pathFor() returns the shared list that it clears on each call, so this copy keeps the
        // seat's route from being overwritten when the next seat is built.
        this.path = new ArrayList<>(p1);
        
        slots = new Piece[4];
        // Offsets in both axes are multiples of ph. With ph at 40, the four pieces sit at (26, 0),
        // (0, 30), (26, 48) and (50, 30) from the base.
        slots[0] = new Piece(group, texture,  c, r,this,0, baseX + ph * 0.65f,baseY + ph * 0.0f, pw, ph, true);
        slots[1] = new Piece(group, texture,  c, r,this, 1,baseX - ph * 0.0f,baseY + ph * 0.75f, pw, ph, true);
        slots[2] = new Piece(group, texture,  c, r,this,2, baseX + ph * 0.65f,baseY + ph*1.2f, pw, ph, true);
        slots[3] = new Piece(group, texture, c, r,this, 3,baseX + ph * 1.25f,baseY +  ph*0.75f, pw, ph, true);
        // Caption placement follows the type: below the pieces and unrotated for 0, above at 180
        // degrees for 2, left at 270 for 1, and right at 90 for 3.
        if(type == 0) {
            caption=  ActorFactory.createLabelContainer(uiGroup, name, font, Color.WHITE, baseX + ph * 0.65f,    baseY-ph*0.5f, pw,   true, Touchable.disabled, false, 1,"");
        }
        else if (type==2)
        {
        caption=  ActorFactory.createLabelContainer(uiGroup, name, font, Color.WHITE, baseX+ph*0.7f, baseY+ph*2.3f, pw, true, Touchable.disabled, false, 1,"");
        caption.setRotation(180);
        }
        else if (type==1)
        {caption=  ActorFactory.createLabelContainer(uiGroup, name, font, Color.WHITE, baseX-ph*0.5f, baseY+ph*0.9f, pw, true, Touchable.disabled, false, 1,"");
        caption.setRotation(270);
           
           
        }else if (type==3)
        { caption=  ActorFactory.createLabelContainer(uiGroup, name, font, Color.WHITE, baseX+ph*1.8f, baseY+ph*0.9f, pw, true, Touchable.disabled, false, 1,"");
         caption.setRotation(90);
                
            
        }captionX=caption.getX(); captionY=caption.getY();
      
    }

     public String  toString() {
        return "parent " + type+" "+name;
    }
}
