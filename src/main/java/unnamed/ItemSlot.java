package unnamed;

public final class ItemSlot  
{  
  
    /**
     * Stores the three values as given; each slot gets its own new entries list.
     */
    public ItemSlot(int typeId, int level, int amount)  
    {  
        this.typeId = typeId;  
        this.level = level;  
        this.amount = amount;  
        entries = new ObjectList();  
    }  
  
    public int typeId;  
    public int level;  
    public int amount;  
    public ObjectList entries;  
}
