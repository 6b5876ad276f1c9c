// 推荐表单 (recommend_*.html) 的公用脚本。
// The screen adds the bridge "writeGroomCallBack": choiceOnePicture / choiceTwePicture(json
// {urls, index}), choiceStartTime(), choiceEndTime(), onDataIntegration(json form).
// The screen calls back: add_img(json) / add_img2(json) with {urls}, scenery_startime(hm),
// scenery_endtime(hm), and sub_Alltxt() when the user taps 发布.
var recImgs = [];
var raidImgs = [];

function toData(json) {
    return typeof json == 'string' ? JSON.parse(json) : json;
}

function imgSrc(path) {
    return path.charAt(0) == '/' ? 'file://' + path : path;
}

// 推荐图片 (1) or 攻略图片 (2): index -1 adds pictures, another index previews that picture.
function choosePicture(which, index) {
    var data = JSON.stringify({ urls: which == 1 ? recImgs : raidImgs, index: index });
    if (which == 1) {
        writeGroomCallBack.choiceOnePicture(data);
    } else {
        writeGroomCallBack.choiceTwePicture(data);
    }
}

function showPictures(which) {
    var list = which == 1 ? recImgs : raidImgs;
    var box = document.getElementById(which == 1 ? 'recImgs' : 'raidImgs');
    box.innerHTML = '';
    for (var i = 0; i < list.length; i++) {
        var img = document.createElement('img');
        img.src = imgSrc(list[i]);
        img.onclick = (function (index) {
            return function () { choosePicture(which, index); };
        })(i);
        box.appendChild(img);
    }
    var add = document.createElement('span');
    add.className = 'add';
    add.textContent = '+';
    add.onclick = function () { choosePicture(which, -1); };
    box.appendChild(add);
}

function add_img(json) {
    recImgs = toData(json).urls || [];
    showPictures(1);
}

function add_img2(json) {
    raidImgs = toData(json).urls || [];
    showPictures(2);
}

function scenery_startime(hm) {
    document.getElementById('opeTime').value = hm;
}

function scenery_endtime(hm) {
    document.getElementById('endTime').value = hm;
}

// Sends every field: text trimmed ("" when empty), ratings as numbers (0 = not rated), and both
// picture lists (empty arrays when none).
function sub_Alltxt() {
    var data = { recImgs: recImgs, raidImgs: raidImgs };
    var fields = document.getElementById('groom').elements;
    for (var i = 0; i < fields.length; i++) {
        var field = fields[i];
        if (!field.name) {
            continue;
        }
        data[field.name] = field.getAttribute('data-type') == 'int' ? (parseInt(field.value, 10) || 0) : field.value.trim();
    }
    writeGroomCallBack.onDataIntegration(JSON.stringify(data));
}

window.onload = function () {
    showPictures(1);
    showPictures(2);
    var start = document.getElementById('opeTime');
    if (start) {
        start.onclick = function () { writeGroomCallBack.choiceStartTime(); };
        document.getElementById('endTime').onclick = function () { writeGroomCallBack.choiceEndTime(); };
    }
};
