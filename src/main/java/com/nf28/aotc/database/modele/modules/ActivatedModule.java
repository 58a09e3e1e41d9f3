/*
 * ActiveAndroid entity pairing a module id with a position, one row of activated_modules. Rows are
 * built with the two-argument constructor and written through the Model base. Only the module id
 * has a getter here.
 */
package com.nf28.aotc.database.modele.modules;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One row per activated module: its id and its place in the main list. CircleListModel rewrites
 * the whole table each time the list is saved.
 */
@Table(name = "activated_modules")
public class ActivatedModule extends Model {

    /**
     * module_id is unique: saving another row for the same module replaces the stored row.
     */
    @Column(name = "module_id",
            unique = true,
            onUniqueConflict = Column.ConflictAction.REPLACE)
    private String moduleId;

    /**
     * Stored as given: nothing here checks its range or stops two rows from sharing the same
     * position.
     */
    @Column(name = "position")
    private int position;

    public ActivatedModule() {
        // Empty constructor needed for ActiveAndroid
        super();
    }

    public ActivatedModule(String moduleId, int position) {
        super();
        this.moduleId = moduleId;
        this.position = position;
    }

    public String getModuleId() {
        return moduleId;
    }

    @Override
    public String toString() {
        return "ActivatedModule{" +
                "moduleId='" + moduleId + '\'' +
                ", position=" + position +
                '}';
    }
}
