package unnamed;

public final class GridNode  
{  
  
    /**
     * A node of the forge tree: item id, column and row; neighbors are the nodes it requires.
     */
    public GridNode(int id, int col, int row)  
    {  
        this.id = id;  
        this.col = col;  
        this.row = row;  
        // Starts empty, never null.
        neighbors = new ObjectList();  
    }  
  
    public int id;  
    public int col;  
    public int row;  
    public ObjectList neighbors;  
}
