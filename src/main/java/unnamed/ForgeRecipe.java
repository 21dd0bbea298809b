/*
 * Holds one forge recipe's element, level, material cost and soul cost, and builds the CellRef it
 * yields plus a markup description of it. ForgeScreen creates these in onShow and reads the two
 * costs when checking and taking payment.
 */
package unnamed;

/**
 * Represents a single forging recipe: element type + level + material/soul costs.
 */
public final class ForgeRecipe {

    public int elementType;
    public int level;
    public int materialCost;
    public int soulCost;

    public ForgeRecipe(ForgeScreen forgeScreen, int elem, int level,
                       int levelCost, int matCost, int soulCost) {
        this.elementType = elem;
        this.level = level;
        this.materialCost = matCost;
        this.soulCost = soulCost;
    }

    /**
     * Creates the cell item produced by this recipe.
     */
    public final CellRef createItem() {
        // elementType must be 0..5 and level 0..2 to index ForgeScreen.recipeMaterials; each call
        // makes a new CellRef.
        return new CellRef(elementType, ForgeScreen.recipeMaterials[elementType][level]);
    }
    
    public final String getDescription() {
        StringBuffer desc = new StringBuffer();
        desc.append("<p:xalign=left;yalign=center;gapbefore=2>");
        desc.append("<m:id=0;param=").append("181").append("></m>");
        desc.append("<m:id=2;param=").append("6").append("></m>");
        desc.append(createItem().toMarkup());
        desc.append("</p>");
        return desc.toString();
    }

}
