/*
 * Keeps a resource entity and a colour background entry across activity recreation.
 * onSaveInstanceState writes each non-null one under its key. bindView restores them and, for any
 * that is still null, falls back to the launching intent's extras under the same keys. Saved state
 * therefore takes priority over the intent, and subclasses can read both fields once
 * super.bindView returns.
 */
package com.prisario.lock.activity.base;

import android.os.Bundle;
import android.view.View;

import app.model.BaseResourceEntity;
import app.model.KeyEntry;

public abstract class BaseLockResourceEntityActivity extends BaseLockActivity {

    protected BaseResourceEntity resourceEntity;
    protected KeyEntry colorBackgroundEntity;

    /**
     * Only non-null values are written, so a key that is absent on restore means the field was
     * null when state was saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (resourceEntity != null) {
            outState.putSerializable("keyResourceEntity", resourceEntity);
        }
        if (colorBackgroundEntity != null) {
            outState.putSerializable("KeyColorBackgroundEntity", colorBackgroundEntity);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Either field can remain null if neither the saved state nor the intent holds it, so readers
     * must check for null.
     */
    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        super.bindView(view, savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("keyResourceEntity")) {
                resourceEntity = (BaseResourceEntity) savedInstanceState.getSerializable("keyResourceEntity");
            }
            if (savedInstanceState.containsKey("KeyColorBackgroundEntity")) {
                this.colorBackgroundEntity = (KeyEntry) savedInstanceState.getSerializable("KeyColorBackgroundEntity");
            }
        }
        if (resourceEntity == null) {
            resourceEntity = (BaseResourceEntity) getIntent().getSerializableExtra("keyResourceEntity");
        }
        if (colorBackgroundEntity == null) {
            colorBackgroundEntity = (KeyEntry) getIntent().getSerializableExtra("KeyColorBackgroundEntity");
        }
    }

}
