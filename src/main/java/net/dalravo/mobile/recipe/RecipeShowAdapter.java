package net.dalravo.mobile.recipe;

/**
 * 食谱的展示适配器 (GardenRecipeRefeshFragment 留有它的字段, 没有用到)
 */
public class RecipeShowAdapter {
}
