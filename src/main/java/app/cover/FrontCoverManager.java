package app.cover;

import java.util.ArrayList;
import java.util.List;

import app.model.FrontCoverEntity;

/**
 * Holds the theme front covers (the category list offered by the theme server). Nothing fills it
 * while no cover data has been received, so callers fall back to their built-in categories.
 */
public class FrontCoverManager {
    private static final FrontCoverManager instance = new FrontCoverManager();
    private final List<FrontCoverEntity> frontCovers = new ArrayList<>();

    public static FrontCoverManager getInstance() {
        return instance;
    }

    public List<FrontCoverEntity> getFrontCovers() {
        return frontCovers;
    }
}
