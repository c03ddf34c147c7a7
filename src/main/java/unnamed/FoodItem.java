/*
 * An inventory item of type 105 built from a name, description and stat values, with its own cell
 * drawing and its own choice of build-menu button.
 */
package unnamed;

public final class FoodItem extends InventoryItem {
  /**
   * Fields are set directly on the inherited state; displayText starts out equal to the name.
   */
  public FoodItem(short typeId, short spriteId, String name, String description, short[] statValues) {
    this.typeId = typeId;
    this.spriteId = spriteId;
    this.itemType = 105;
    this.itemName = name;
    this.description = description;
    this.displayText = name;
    this.statValues = statValues;
  }
  
  public final void drawEntry(Graphics2 g, int x, int y, int size) {
    ProgressCounter progressCounter = getIconImage();
    drawBackdrop(g, x, y, size);
    // A missing icon or one with no source falls back to the shared looping animation frame.
    if (progressCounter != null && progressCounter.source != null) {
      drawIconImage(g, progressCounter, x, y);
    } else {
      InterfaceRenderer.anim10.drawFrame(GameState2.frameCounter % InterfaceRenderer.anim10.frameCount, x, y, 0, 3, g);
    } 
    // A positive level is drawn as +level near the lower right of the cell.
    if (this.level > 0) {
      InterfaceRenderer.drawOutlinedText(g, "+" + this.level, x + MenuPanel.offsetX / 2 - 2, y + MenuPanel.offsetX / 2 - 9 - 2, 1, 6, 0);
    } 
  }
  
  public final ObjectList buildOptionFilter(byte filterType) {
    ObjectList objectList = new ObjectList();
    // Type 114 with zero stock and zero rank gives an empty list; otherwise zero stock and rank
    // give the help button when buildType is 4 or close otherwise, and any non-zero stock or rank
    // gives the slider.
    if (filterType != 114 || this.stock != 0 || this.rank != 0)
      if (this.stock == 0 && this.rank == 0) {
        if (this.buildType == 4) {
          objectList.add(BuildingMenu.helpButton);
        } else {
          objectList.add(BuildingMenu.closeButton);
        } 
      } else {
        objectList.add(BuildingMenu.sliderButton);
      }  
    return objectList;
  }
}
