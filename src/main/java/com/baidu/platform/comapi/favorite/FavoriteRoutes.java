package com.baidu.platform.comapi.favorite;

public class FavoriteRoutes {
}
