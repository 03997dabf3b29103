package com.lordalio.content.db.dao;

import static org.junit.Assert.assertEquals;

import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteRole;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A story's role as the server renames it: the new name lands in the local row of the role's id. */
@RunWith(RobolectricTestRunner.class)
public class WriteRoleDaoTest {

    @Test
    public void serverNameOfARoleReplacesTheLocalOne() {
        WriteRoleDao<WriteRole, Integer> dao = DatabaseHelper.getInstance().getTangYuanDatabase().getWriteRoleDao();
        WriteRole role = new WriteRole();
        role.setId(700001);
        role.setStory_id(5000019);
        role.setName("阿离");
        dao.insertOrUpdateRole(role);

        assertEquals(1, dao.updateRoleNameFromServer(700001, "O'Hara"));
        assertEquals("O'Hara", dao.findById(700001).getName());
    }
}
